/*
 * Connects PDFReaderActivity to its layout. The WebView field is looked up and cast, and the
 * next-page and previous-page buttons get click listeners that call nextPage and previousPage.
 */
package com.teldavik.teldavik.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldavik.teldavik.R;

public class PDFReaderActivity$$ViewBinder<T extends PDFReaderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pdf_web_view, "field 'pdfWebView'");
    target.pdfWebView = finder.castView(view, R.id.pdf_web_view, "field 'pdfWebView'");
    view = finder.findRequiredView(source, R.id.pdf_next_page, "method 'nextPage'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap turns only one page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.nextPage();
      }
    });
    view = finder.findRequiredView(source, R.id.pdf_previous_page, "method 'previousPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.previousPage();
      }
    });
  }

  /**
   * Only the field is cleared; the button listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.pdfWebView = null;
  }
}
