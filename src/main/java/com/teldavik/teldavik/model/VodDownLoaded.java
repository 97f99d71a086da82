/*
 * Item type with no fields; MultiType uses its class alone to route rows to
 * VodDownLoadedViewProvider.
 */
package com.teldavik.teldavik.model;

public class VodDownLoaded {
}
