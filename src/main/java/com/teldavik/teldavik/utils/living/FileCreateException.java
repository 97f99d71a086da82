/*
 * Checked exception with a fixed message, thrown by SoLoadUtil when it cannot delete an old copy
 * in the app folder before rewriting it.
 */
package com.teldavik.teldavik.utils.living;

public class FileCreateException extends Exception {


    public FileCreateException() {
        super("file created fail.");
    }
}
