/*
 * Scan result for a video series, with a string type, a link and the series details, outside the
 * BarcodeResult_0 hierarchy.
 */
package com.teldavik.teldavik.model.barcode;

import com.teldavik.teldavik.model.video.collection.VideoCollectionInfo;

public class BarcodeResult_19{

    public String type;
    public String url;
    public VideoCollectionInfo videoSeries;

}
