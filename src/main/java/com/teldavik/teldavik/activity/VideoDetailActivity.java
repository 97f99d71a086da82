/*
 * A BaseActivity subclass that declares only an empty public constructor.
 */
package com.teldavik.teldavik.activity;

public class VideoDetailActivity extends BaseActivity {

    public VideoDetailActivity() {
    }

}
