/*
 * Scan result that adds an array of exercise questions to the base type and neighbour ids.
 */
package com.teldavik.teldavik.model.barcode;

import com.teldavik.teldavik.model.ExerciseEveInfo;

import java.util.Arrays;

public class BarcodeResult_1 extends BarcodeResult_0 {
    public ExerciseEveInfo[] questionList;

    @Override
    public String toString() {
        // Arrays.toString prints each question, and prints null when questionList is absent, so a
        // missing list does not stop logging.
        return "BarcodeResult_1{" +
                "type='" + type + '\'' +
                ", prevUUID='" + prevUUID + '\'' +
                ", nextUUID='" + nextUUID + '\'' +
                ", questionList=" + Arrays.toString(questionList) +
                '}';
    }
}
