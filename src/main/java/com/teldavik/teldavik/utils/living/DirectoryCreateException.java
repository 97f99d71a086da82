/*
 * Checked exception with a fixed message, thrown when LivingDownloadManager cannot create one of
 * its storage directories.
 */
package com.teldavik.teldavik.utils.living;

public class DirectoryCreateException extends Exception {


    public DirectoryCreateException() {
        super("Directory Created failed.");
    }
}
