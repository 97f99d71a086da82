/*
 * Base scan result with the type code and the previous and next question ids; the subclasses add
 * the payload that goes with each type.
 */
package com.teldavik.teldavik.model.barcode;

public class BarcodeResult_0 {
    public String nextUUID;//下一个题目
    public String prevUUID;//上一个题目
    public int type;

    @Override
    public String toString() {
        return "BarcodeResult_0{" +
                "type=" + type +
                ", prevUUID='" + prevUUID + '\'' +
                ", nextUUID='" + nextUUID + '\'' +
                '}';
    }
}
