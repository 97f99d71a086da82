/*
 * Hashes text to a 32-character lower-case hex MD5 string.
 */
package com.teldavik.teldavik.utils;

import java.security.MessageDigest;

public class MD5 {

    /** Lower-case hex MD5 of the UTF-8 bytes of text. */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff keeps negative bytes unsigned, so each byte prints as exactly
                // two digits, e.g. -1 as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
