/*
 * Thin wrappers over Android's Base64: decoding uses the default alphabet, and encoding returns
 * one line without breaks.
 */
package com.teldavik.teldavik.utils;

public class Base64 {

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
