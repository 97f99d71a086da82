/*
 * Empty activity built on BaseActivity, adding no behavior of its own.
 */
package com.teldavik.teldavik.activity;

public class ExamTypesActivity extends BaseActivity {
}
