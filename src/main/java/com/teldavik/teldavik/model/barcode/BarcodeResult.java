package com.teldavik.teldavik.model.barcode;

/** Reply of a code lookup; data.type picks the screen that shows it, status 0 is success. */
public class BarcodeResult {
    public int status;
    public String message;
    public BarcodeResultType data;
}
