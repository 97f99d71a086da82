/*
 * Response made of a string status, a message, and an array of BarcodeResult_7 entries.
 */
package com.teldavik.teldavik.model.pay;

import com.teldavik.teldavik.model.barcode.BarcodeResult_7;

public class MyLiveVideo {
    public String status;
    public String message;
    public BarcodeResult_7[] data;
}
