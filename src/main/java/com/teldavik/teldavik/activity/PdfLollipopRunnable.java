/*
 * Runnable that calls hidePositionTip on the PDFLollipopActivity$2 instance passed to create.
 */
package com.teldavik.teldavik.activity;

final class PdfLollipopRunnable implements Runnable {
    private final PDFLollipopActivity$2 owner;

    private PdfLollipopRunnable(PDFLollipopActivity$2 owner) {
        this.owner = owner;
    }

    public static Runnable create(PDFLollipopActivity$2 owner) {
        return new PdfLollipopRunnable(owner);
    }

    @Override
    public void run() {
        owner.hidePositionTip();
    }
}
