/*
 * Finds the required WebView by the agreement_layout id in the source and stores it in the
 * agreement field. unbind clears that field to null.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class UserAgreementActivity$$ViewBinder<T extends UserAgreementActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.agreement_layout, "field 'agreement'");
    target.agreement = finder.castView(view, R.id.agreement_layout, "field 'agreement'");
  }

  @Override public void unbind(T target) {
    target.agreement = null;
  }
}
