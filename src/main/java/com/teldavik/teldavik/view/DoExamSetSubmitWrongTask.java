/*
 * Runnable that calls runSubmitWrong on the DoExamSetView captured at creation, so that call can
 * be posted or scheduled as a task.
 */
package com.teldavik.teldavik.view;

// Lambda
final class DoExamSetSubmitWrongTask implements Runnable {
  private final DoExamSetView controller;

  private DoExamSetSubmitWrongTask(DoExamSetView controller) {
    this.controller = controller;
  }

  /**
   * A new task is built per call and holds only the given view.
   */
  public static Runnable create(DoExamSetView controller) {
    return new DoExamSetSubmitWrongTask(controller);
  }

  @Override
  public void run() {
    controller.runSubmitWrong();
  }
}
