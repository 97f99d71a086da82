package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.view.views.FreeScrollView;
import com.teldavik.teldavik.view.views.PaperContainer;

/**
 * Pairs a scroll view with its paper container at creation and passes both to the static
 * scrollToCenter when run.
 */
final class PaintPaperLayoutRunnable implements Runnable {
    private final FreeScrollView view;
    private final PaperContainer container;

    private PaintPaperLayoutRunnable(FreeScrollView view, PaperContainer container) {
        this.view = view;
        this.container = container;
    }

    public static Runnable create(FreeScrollView view, PaperContainer container) {
        return new PaintPaperLayoutRunnable(view, container);
    }

    @Override
    public void run() {
        PaintPaperActivity.scrollToCenter(view, container);
    }
}
