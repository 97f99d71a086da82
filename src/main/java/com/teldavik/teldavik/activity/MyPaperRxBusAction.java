package com.teldavik.teldavik.activity;

import rx.functions.Action1;

/**
 * A raw Action1, so call receives an untyped Object and passes it unchecked to handleRxBusEvent.
 */
final class MyPaperRxBusAction implements Action1 {
    private final MyPaper paper;

    private MyPaperRxBusAction(MyPaper paper) {
        this.paper = paper;
    }

    public static Action1 create(MyPaper paper) {
        return new MyPaperRxBusAction(paper);
    }

    @Override
    public void call(Object o) {
        paper.handleRxBusEvent(o);
    }
}
