/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.teldavik.teldavik.model;

public class MvdContent {
}
