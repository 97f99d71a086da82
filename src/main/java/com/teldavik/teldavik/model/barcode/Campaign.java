/*
 * Holds a campaign's type code, link and display text from a scan result.
 */
package com.teldavik.teldavik.model.barcode;

public class Campaign {

    public int type;
    public String url;
    public String display;

}
