/*
 * Connects PDFLollipopActivity's bound fields to the views in its layout. bind looks up each id in
 * the source through the finder and casts the view to the field's type. unbind clears the same
 * eight fields. Each quoted field name is used only to describe the field in the error raised when
 * its view cannot be found.
 */
package com.teldavik.teldavik.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.widget.ViewPagerForPhotoView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class PDFLollipopActivity$$ViewBinder<T extends PDFLollipopActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the layout lacks an id, so every one of these eight views must
   * exist in activity_pdf_lollipop. castView fails in the same way if a view is not of the field's
   * type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pdf_lollipop_view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pdf_lollipop_view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.pdf_seek_wrapper, "field 'seekWrapper'");
    target.seekWrapper = finder.castView(view, R.id.pdf_seek_wrapper, "field 'seekWrapper'");
    view = finder.findRequiredView(source, R.id.pdf_lollipop_seek, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.pdf_lollipop_seek, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.pdf_lollipop_seek_left, "field 'leftText'");
    target.leftText = finder.castView(view, R.id.pdf_lollipop_seek_left, "field 'leftText'");
    view = finder.findRequiredView(source, R.id.pdf_lollipop_seek_right, "field 'rightText'");
    target.rightText = finder.castView(view, R.id.pdf_lollipop_seek_right, "field 'rightText'");
    view = finder.findRequiredView(source, R.id.current_position_tip, "field 'currentText'");
    target.currentText = finder.castView(view, R.id.current_position_tip, "field 'currentText'");
    view = finder.findRequiredView(source, R.id.total_position_tip, "field 'totalText'");
    target.totalText = finder.castView(view, R.id.total_position_tip, "field 'totalText'");
    view = finder.findRequiredView(source, R.id.position_wrapper, "field 'positionWrapper'");
    target.positionWrapper = finder.castView(view, R.id.position_wrapper, "field 'positionWrapper'");
  }

  /**
   * Drops the activity's references to its views. It only makes sense after bind, and a later bind
   * fills the fields again.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.seekWrapper = null;
    target.seekBar = null;
    target.leftText = null;
    target.rightText = null;
    target.currentText = null;
    target.totalText = null;
    target.positionWrapper = null;
  }
}
