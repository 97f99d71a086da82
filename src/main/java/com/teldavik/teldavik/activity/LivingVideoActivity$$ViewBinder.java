/*
 * Binds the live video screen's views into the activity's fields. bind does one lookup per id
 * against the source, requires every view and casts each to its field's type; unbind sets all
 * twenty-one fields back to null. Several of these fields, such as the purchase views,
 * progress_bar, center_start and floating_layout, are read by LivingVideoProductPriceCallback.
 * That means bind must have run before that callback touches them, and after unbind those reads
 * would hit null.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class LivingVideoActivity$$ViewBinder<T extends LivingVideoActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each pair first finds the view, failing with the quoted field description if the id is absent,
   * then casts it. The string only feeds that error message, so renaming a field means changing
   * both quotes and the assignment.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Title bar: its container, the back control and the title text.
    view = finder.findRequiredView(source, R.id.live_video_title_wrapper, "field 'title_wrapper'");
    target.title_wrapper = finder.castView(view, R.id.live_video_title_wrapper, "field 'title_wrapper'");
    view = finder.findRequiredView(source, R.id.live_video_back, "field 'back'");
    target.back = finder.castView(view, R.id.live_video_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.live_video_title, "field 'title'");
    target.title = finder.castView(view, R.id.live_video_title, "field 'title'");
    // Player area: the container and surface for video, then the playback controls (play or pause,
    // elapsed time, seek bar, total duration, fullscreen) and the layout that holds them.
    view = finder.findRequiredView(source, R.id.live_video_video_wrapper, "field 'video_wrapper'");
    target.video_wrapper = finder.castView(view, R.id.live_video_video_wrapper, "field 'video_wrapper'");
    view = finder.findRequiredView(source, R.id.live_video_surface, "field 'surface'");
    target.surface = finder.castView(view, R.id.live_video_surface, "field 'surface'");
    view = finder.findRequiredView(source, R.id.live_video_start_pause, "field 'start_pause'");
    target.start_pause = finder.castView(view, R.id.live_video_start_pause, "field 'start_pause'");
    view = finder.findRequiredView(source, R.id.live_video_current_time, "field 'current_time'");
    target.current_time = finder.castView(view, R.id.live_video_current_time, "field 'current_time'");
    view = finder.findRequiredView(source, R.id.live_video_seekbar, "field 'seekbar'");
    target.seekbar = finder.castView(view, R.id.live_video_seekbar, "field 'seekbar'");
    view = finder.findRequiredView(source, R.id.live_video_duration, "field 'duration'");
    target.duration = finder.castView(view, R.id.live_video_duration, "field 'duration'");
    view = finder.findRequiredView(source, R.id.live_video_fullscreen, "field 'fullscreen'");
    target.fullscreen = finder.castView(view, R.id.live_video_fullscreen, "field 'fullscreen'");
    view = finder.findRequiredView(source, R.id.live_video_media_control_layout, "field 'media_control_layout'");
    target.media_control_layout = finder.castView(view, R.id.live_video_media_control_layout, "field 'media_control_layout'");
    // Overlays on the player. The price callback hides progress_bar and center_start, or reveals
    // floating_layout, depending on the living state it reads.
    view = finder.findRequiredView(source, R.id.live_video_video_image, "field 'video_image'");
    target.video_image = finder.castView(view, R.id.live_video_video_image, "field 'video_image'");
    view = finder.findRequiredView(source, R.id.live_video_progress_bar, "field 'progress_bar'");
    target.progress_bar = finder.castView(view, R.id.live_video_progress_bar, "field 'progress_bar'");
    view = finder.findRequiredView(source, R.id.live_video_center_start, "field 'center_start'");
    target.center_start = finder.castView(view, R.id.live_video_center_start, "field 'center_start'");
    view = finder.findRequiredView(source, R.id.live_video_floating_layout, "field 'floating_layout'");
    target.floating_layout = finder.castView(view, R.id.live_video_floating_layout, "field 'floating_layout'");
    // Tab strip and the pager whose pages it switches between.
    view = finder.findRequiredView(source, R.id.live_video_tablayout, "field 'tablayout'");
    target.tablayout = finder.castView(view, R.id.live_video_tablayout, "field 'tablayout'");
    view = finder.findRequiredView(source, R.id.live_video_viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.live_video_viewpager, "field 'viewpager'");
    // Purchase block. The price callback fills purchase_price and shows purchase_text and
    // purchase_wrapper when the product is not owned, and hides the wrapper when it is.
    view = finder.findRequiredView(source, R.id.live_video_purchase_text, "field 'purchase_text'");
    target.purchase_text = finder.castView(view, R.id.live_video_purchase_text, "field 'purchase_text'");
    view = finder.findRequiredView(source, R.id.live_video_purchase_price, "field 'purchase_price'");
    target.purchase_price = finder.castView(view, R.id.live_video_purchase_price, "field 'purchase_price'");
    view = finder.findRequiredView(source, R.id.live_video_purchase_wrapper, "field 'purchase_wrapper'");
    target.purchase_wrapper = finder.castView(view, R.id.live_video_purchase_wrapper, "field 'purchase_wrapper'");
    view = finder.findRequiredView(source, R.id.video_living_when_living, "field 'living_text'");
    target.living_text = finder.castView(view, R.id.video_living_when_living, "field 'living_text'");
  }

  /**
   * Clears every field that bind set, in the same order, so the activity keeps no view references
   * after unbinding; any newly bound field must be cleared here too.
   */
  @Override public void unbind(T target) {
    target.title_wrapper = null;
    target.back = null;
    target.title = null;
    target.video_wrapper = null;
    target.surface = null;
    target.start_pause = null;
    target.current_time = null;
    target.seekbar = null;
    target.duration = null;
    target.fullscreen = null;
    target.media_control_layout = null;
    target.video_image = null;
    target.progress_bar = null;
    target.center_start = null;
    target.floating_layout = null;
    target.tablayout = null;
    target.viewpager = null;
    target.purchase_text = null;
    target.purchase_price = null;
    target.purchase_wrapper = null;
    target.living_text = null;
  }
}
