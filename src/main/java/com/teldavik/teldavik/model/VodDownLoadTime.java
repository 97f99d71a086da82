/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.teldavik.teldavik.model;

public class VodDownLoadTime {
}
