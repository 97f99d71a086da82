/*
 * Scan result pairing one video with its exercise questions, on top of the base type and neighbour
 * ids.
 */
package com.teldavik.teldavik.model.barcode;

import com.teldavik.teldavik.model.ExerciseEveInfo;
import com.teldavik.teldavik.model.video.list.VideoInfo;

public class BarcodeResult_6 extends BarcodeResult_0 {
    public VideoInfo video;
    public ExerciseEveInfo[] questionList;

    @Override
    public String toString() {
        // This prints the video but not questionList. video must be non-null because its toString
        // is called directly.
        return "BarcodeResult_1{" +
                "type='" + type + '\'' +
                ", prevUUID='" + prevUUID + '\'' +
                ", nextUUID='" + nextUUID + '\'' +
                ", video=" + video.toString() +
                '}';
    }
}
