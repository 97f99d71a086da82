package com.teldavik.teldavik.fragment;

import rx.functions.Action1;

/**
 * Forwards every bus event, of any type, to the fragment's onBusEvent.
 */
final class ExamPartsBusAction implements Action1 {
  private final ExamPartsFragment fragment;
  private ExamPartsBusAction(ExamPartsFragment fragment) {
    this.fragment = fragment;
  }
  public static Action1 create(ExamPartsFragment fragment) {
    return new ExamPartsBusAction(fragment);
  }
  @Override public void call(Object event) {
    fragment.onBusEvent(event);
  }
}
