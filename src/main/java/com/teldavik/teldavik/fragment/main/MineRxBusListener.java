/*
 * Passes each object delivered to this RxJava Action1, unchanged, to MineFragment.onRxBusEvent;
 * create() builds it and returns it typed only as Action1.
 */
package com.teldavik.teldavik.fragment.main;

import rx.functions.Action1;

final class MineRxBusListener implements Action1 {

  private final MineFragment mineFragment;

  private MineRxBusListener(MineFragment mineFragment) {
    this.mineFragment = mineFragment;
  }

  public static Action1 create(MineFragment mineFragment) {
    return new MineRxBusListener(mineFragment);
  }

  @Override public void call(Object event) {
    mineFragment.onRxBusEvent(event);
  }
}
