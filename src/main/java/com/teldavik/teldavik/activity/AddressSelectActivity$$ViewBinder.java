/*
 * Binds an AddressSelectActivity to its views. bind finds the required address list view and
 * stores it in the target's listView field, then makes taps on the add-address layout call
 * addAddress. unbind clears only the listView reference.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldavik.teldavik.R;

public class AddressSelectActivity$$ViewBinder<T extends com.teldavik.teldavik.activity.AddressSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.address_list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.address_list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.address_select_add_layout, "method 'addAddress'");
    // DebouncingOnClickListener drops a second tap that arrives right after the first, so
    // addAddress is not started twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.addAddress();
        }
      });
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
