/*
 * Butter Knife binder for VideoFragment. bind finds the required view fragment_video_media_page in
 * source, fails if it is missing, and casts it into target.mediaPage. unbind clears that field
 * again.
 */
package com.teldavik.teldavik.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.page.media.MediaPage;

public class VideoFragment$$ViewBinder<T extends VideoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_video_media_page, "field 'mediaPage'");
    target.mediaPage = (MediaPage) finder.castView(view, R.id.fragment_video_media_page, "field 'mediaPage'");
  }

  @Override public void unbind(final T target) {
    target.mediaPage = null;
  }
}
