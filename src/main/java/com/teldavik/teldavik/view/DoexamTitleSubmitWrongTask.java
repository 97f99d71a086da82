/*
 * Runnable that calls retrySubmitWrong on the DoexamTitleView captured at creation, so that call
 * can be posted or scheduled as a task.
 */
package com.teldavik.teldavik.view;

// Lambda
final class DoexamTitleSubmitWrongTask implements Runnable {
  private final DoexamTitleView controller;

  private DoexamTitleSubmitWrongTask(DoexamTitleView controller) {
    this.controller = controller;
  }

  /**
   * A new task is built per call and holds only the given view.
   */
  public static Runnable create(DoexamTitleView controller) {
    return new DoexamTitleSubmitWrongTask(controller);
  }

  @Override
  public void run() {
    controller.retrySubmitWrong();
  }
}
