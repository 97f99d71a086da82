/*
 * Holds four fixed string keys for a PDF's path, current index, id and title; whoever writes and
 * reads a value must use the same constant.
 */
package com.teldavik.teldavik.api;

public interface PDFIntentConstants {
    String INTENT_PDF_PATH = "com.teldavik.teldavik.api.PDFIntentContants_INTENT_PDF_PATH";
    String INTENT_CURRENT_INDEX = "com.teldavik.teldavik.api.PDFIntentContants_INTENT_CURRENT_INDEX";
    String INTENT_PDF_ID = "com.teldavik.teldavik.api.PDFIntentContants_INTENT_PDF_ID";
    String INTENT_PDF_TITLE = "com.teldavik.teldavik.api.PDFIntentContants_INTENT_PDF_TITLE";
}
