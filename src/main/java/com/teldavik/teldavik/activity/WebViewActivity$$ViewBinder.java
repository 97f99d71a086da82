/*
 * Connects the activity's view fields to the views in its inflated layout, and later drops those
 * references. bind looks up each id through the finder, which fails with the quoted field
 * description if a view is missing, then casts the view to the field's type; unbind clears the
 * same eight fields.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class WebViewActivity$$ViewBinder<T extends com.teldavik.teldavik.activity.WebViewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs when ButterKnife.bind is called on the activity after setContentView. Every lookup is
   * required, so a layout lacking any of these ids makes binding fail rather than leave a field
   * null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon_back, "field 'backImage'");
    target.backImage = finder.castView(view, R.id.icon_back, "field 'backImage'");
    view = finder.findRequiredView(source, R.id.icon_close, "field 'closeImage'");
    target.closeImage = finder.castView(view, R.id.icon_close, "field 'closeImage'");
    view = finder.findRequiredView(source, R.id.title_web_view, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_web_view, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.activity_web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.activity_web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.activity_web_view_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.activity_web_view_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.rl_webview, "field 'rl_webview'");
    target.rl_webview = finder.castView(view, R.id.rl_webview, "field 'rl_webview'");
    view = finder.findRequiredView(source, R.id.activity_web_view_err_text, "field 'errText'");
    target.errText = finder.castView(view, R.id.activity_web_view_err_text, "field 'errText'");
    view = finder.findRequiredView(source, R.id.icon_share, "field 'icon_share'");
    target.icon_share = finder.castView(view, R.id.icon_share, "field 'icon_share'");
  }

  /**
   * Clears the same fields that bind set, so the target no longer holds views once unbound.
   */
  @Override public void unbind(T target) {
    target.backImage = null;
    target.closeImage = null;
    target.titleText = null;
    target.webView = null;
    target.progressBar = null;
    target.rl_webview = null;
    target.errText = null;
    target.icon_share = null;
  }
}
