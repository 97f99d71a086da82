/*
 * Holds only an array of BarcodeResult_7 entries under data.
 */
package com.teldavik.teldavik.model.pay;

import com.teldavik.teldavik.model.barcode.BarcodeResult_7;

public class MyLiveVideoData {
    public BarcodeResult_7[] data;
}
