/*
 * Scan result that adds one audio entry, held as a VideoInfo, to the base fields.
 */
package com.teldavik.teldavik.model.barcode;

import com.teldavik.teldavik.model.video.list.VideoInfo;

public class BarcodeResult_3 extends BarcodeResult_0 {
    public VideoInfo audio;


    @Override
    public String toString() {
        // audio.toString is called directly, so audio must be set before this is logged.
        return "BarcodeResult_1{" +
                "type='" + type + '\'' +
                ", audio=" + audio.toString() +
                '}';
    }
}
