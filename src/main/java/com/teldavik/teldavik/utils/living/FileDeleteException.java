/*
 * Checked exception with a fixed message, thrown by SoLoadUtil when a copy that failed the length
 * or CRC32 check cannot be deleted.
 */
package com.teldavik.teldavik.utils.living;

public class FileDeleteException extends Exception {

    public FileDeleteException() {
        super("file delete fail.");
    }
}
