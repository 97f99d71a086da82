/*
 * Inherits every behaviour of MBaseAdapter, so it also reports zero items.
 */
package com.teldavik.teldavik.adapter;

public class OrderBookAdapter extends MBaseAdapter {

}
