/*
 * Wires the activity's view fields to its inflated layout through ButterKnife's Finder. bind looks
 * up each view by resource id and casts it into the matching field, and unbind clears those same
 * fields so the target stops holding the views.
 */
package com.teldavik.teldavik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.page.media.MediaPage;

public class TestActivity$$ViewBinder<T extends com.teldavik.teldavik.activity.TestActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so the
    // layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.frame_layout_top, "field 'mediaPage'");
    target.mediaPage = (MediaPage) finder.castView(view, R.id.frame_layout_top, "field 'mediaPage'");
    view = finder.findRequiredView(source, R.id.media_play, "field 'playButton'");
    target.playButton = (Button) finder.castView(view, R.id.media_play, "field 'playButton'");
    view = finder.findRequiredView(source, R.id.media_test, "field 'textView'");
    target.textView = (TextView) finder.castView(view, R.id.media_test, "field 'textView'");
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is nulled here.
    target.mediaPage = null;
    target.playButton = null;
    target.textView = null;
  }
}
