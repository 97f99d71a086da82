/*
 * Forwards each object emitted on the subscription made by HomeWeb.rxBus to that view's
 * handleRxEvent, unchanged.
 */
package com.teldavik.teldavik.widget.home;

import rx.functions.Action1;

final class HomeWebHeightAction implements Action1 {
  private final HomeWeb web;

  private HomeWebHeightAction(HomeWeb web) {
    this.web = web;
  }

  public static Action1 create(HomeWeb web) {
    return new HomeWebHeightAction(web);
  }

  @Override
  public void call(Object arg) {
    web.handleRxEvent(arg);
  }
}
