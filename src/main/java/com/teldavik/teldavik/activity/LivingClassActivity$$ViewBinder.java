/*
 * Copies views from the activity's layout into its fields and clears them again. bind looks up
 * each id in the given source, checks that it exists and casts it to the field's type, in the
 * order listed. unbind sets every one of the same fields back to null. Keep the two methods in
 * step: a field added to bind but not to unbind stays referenced after unbind.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

// Generated code from Butter Knife. Do not modify!
public class LivingClassActivity$$ViewBinder<T extends com.teldavik.teldavik.activity.LivingClassActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * finder decides how source is searched. For each id, findRequiredView throws, with the quoted
   * field description in its message, when the view is missing. castView throws with the same
   * description when the view's type does not match the field. So the first bad id stops binding
   * and leaves every later field unassigned.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // castView's return type is inferred from the declared type of the field it is assigned to, so
    // changing a field's type changes the cast checked here. The fields are assigned directly, so
    // they must stay reachable from this package.
    target.primaryDisplay = finder.castView((View) finder.findRequiredView(source, R.id.living_class_primary_display, "field 'primaryDisplay'"), R.id.living_class_primary_display, "field 'primaryDisplay'");
    target.primaryContainer = finder.castView((View) finder.findRequiredView(source, R.id.living_class_primary_display_container, "field 'primaryContainer'"), R.id.living_class_primary_display_container, "field 'primaryContainer'");
    target.secondaryDisplay = finder.castView((View) finder.findRequiredView(source, R.id.living_class_secondary_display, "field 'secondaryDisplay'"), R.id.living_class_secondary_display, "field 'secondaryDisplay'");
    target.topControlWrapper = finder.castView((View) finder.findRequiredView(source, R.id.living_class_control_top_wrapper, "field 'topControlWrapper'"), R.id.living_class_control_top_wrapper, "field 'topControlWrapper'");
    target.backImage = finder.castView((View) finder.findRequiredView(source, R.id.living_class_back_image, "field 'backImage'"), R.id.living_class_back_image, "field 'backImage'");
    target.titleText = finder.castView((View) finder.findRequiredView(source, R.id.living_class_title_text, "field 'titleText'"), R.id.living_class_title_text, "field 'titleText'");
    target.avSwitchImage = finder.castView((View) finder.findRequiredView(source, R.id.living_class_audio_video, "field 'avSwitchImage'"), R.id.living_class_audio_video, "field 'avSwitchImage'");
    target.speedText = finder.castView((View) finder.findRequiredView(source, R.id.living_class_vod_speed, "field 'speedText'"), R.id.living_class_vod_speed, "field 'speedText'");
    target.bottomControlWrapper = finder.castView((View) finder.findRequiredView(source, R.id.living_class_control_bottom_wrapper, "field 'bottomControlWrapper'"), R.id.living_class_control_bottom_wrapper, "field 'bottomControlWrapper'");
    // This line has no castView: the field takes the plain View returned by findRequiredView, so
    // any view type under this id is accepted.
    target.audioBarBg = finder.findRequiredView(source, R.id.living_class_only_audio_bg, "field 'audioBarBg'");
    target.loadingWrapper = finder.castView((View) finder.findRequiredView(source, R.id.living_class_play_loading, "field 'loadingWrapper'"), R.id.living_class_play_loading, "field 'loadingWrapper'");
    target.bottomLeftControlWrapper = finder.castView((View) finder.findRequiredView(source, R.id.living_class_control_bottom_left_wrapper, "field 'bottomLeftControlWrapper'"), R.id.living_class_control_bottom_left_wrapper, "field 'bottomLeftControlWrapper'");
    target.prevImage = finder.castView((View) finder.findRequiredView(source, R.id.living_class_prev, "field 'prevImage'"), R.id.living_class_prev, "field 'prevImage'");
    target.nextImage = finder.castView((View) finder.findRequiredView(source, R.id.living_class_next, "field 'nextImage'"), R.id.living_class_next, "field 'nextImage'");
    target.playPauseImage = finder.castView((View) finder.findRequiredView(source, R.id.living_class_play_pause, "field 'playPauseImage'"), R.id.living_class_play_pause, "field 'playPauseImage'");
    target.vodSeekBar = finder.castView((View) finder.findRequiredView(source, R.id.living_class_seek_bar, "field 'vodSeekBar'"), R.id.living_class_seek_bar, "field 'vodSeekBar'");
    target.timeText = finder.castView((View) finder.findRequiredView(source, R.id.living_class_time_text, "field 'timeText'"), R.id.living_class_time_text, "field 'timeText'");
    target.cameraImage = finder.castView((View) finder.findRequiredView(source, R.id.living_class_camera, "field 'cameraImage'"), R.id.living_class_camera, "field 'cameraImage'");
    target.fullscreenImage = finder.castView((View) finder.findRequiredView(source, R.id.living_class_fullscreen, "field 'fullscreenImage'"), R.id.living_class_fullscreen, "field 'fullscreenImage'");
    // This id lacks the living_class_ prefix that every other id in this method shares, so a
    // search of the layout for that prefix will miss it.
    target.landscapeMicButton = finder.castView((View) finder.findRequiredView(source, R.id.landscape_mic_button, "field 'landscapeMicButton'"), R.id.landscape_mic_button, "field 'landscapeMicButton'");
    // The eight ids from here to holderText4 share the living_class_primary_display_holder prefix.
    // Each one is looked up in source on its own rather than inside holderLayout.
    target.holderLayout = finder.castView((View) finder.findRequiredView(source, R.id.living_class_primary_display_holder, "field 'holderLayout'"), R.id.living_class_primary_display_holder, "field 'holderLayout'");
    target.holderImage = finder.castView((View) finder.findRequiredView(source, R.id.living_class_primary_display_holder_image, "field 'holderImage'"), R.id.living_class_primary_display_holder_image, "field 'holderImage'");
    target.textWrapper = finder.castView((View) finder.findRequiredView(source, R.id.living_class_primary_display_holder_text, "field 'textWrapper'"), R.id.living_class_primary_display_holder_text, "field 'textWrapper'");
    target.holderText1 = finder.castView((View) finder.findRequiredView(source, R.id.living_class_primary_display_holder_text_1, "field 'holderText1'"), R.id.living_class_primary_display_holder_text_1, "field 'holderText1'");
    target.holderText2 = finder.castView((View) finder.findRequiredView(source, R.id.living_class_primary_display_holder_text_2, "field 'holderText2'"), R.id.living_class_primary_display_holder_text_2, "field 'holderText2'");
    target.text3Wrapper = finder.castView((View) finder.findRequiredView(source, R.id.living_class_primary_display_holder_text_3_wrapper, "field 'text3Wrapper'"), R.id.living_class_primary_display_holder_text_3_wrapper, "field 'text3Wrapper'");
    target.holderText3 = finder.castView((View) finder.findRequiredView(source, R.id.living_class_primary_display_holder_text_3, "field 'holderText3'"), R.id.living_class_primary_display_holder_text_3, "field 'holderText3'");
    target.holderText4 = finder.castView((View) finder.findRequiredView(source, R.id.living_class_primary_display_holder_text_4, "field 'holderText4'"), R.id.living_class_primary_display_holder_text_4, "field 'holderText4'");
    // videoView and docView are required lookups like the rest, so a layout without either id
    // makes bind throw at this point.
    target.videoView = finder.castView((View) finder.findRequiredView(source, R.id.living_class_video, "field 'videoView'"), R.id.living_class_video, "field 'videoView'");
    target.docView = finder.castView((View) finder.findRequiredView(source, R.id.living_class_document, "field 'docView'"), R.id.living_class_document, "field 'docView'");
    target.tabLayout = finder.castView((View) finder.findRequiredView(source, R.id.living_class_tab_layout, "field 'tabLayout'"), R.id.living_class_tab_layout, "field 'tabLayout'");
    target.viewPager = finder.castView((View) finder.findRequiredView(source, R.id.living_class_viewpager, "field 'viewPager'"), R.id.living_class_viewpager, "field 'viewPager'");
    // The last three fields are the land mic dialog and its two buttons. They are still required,
    // so those views must be in the same layout as the rest when bind runs.
    target.landMicDialog = finder.castView((View) finder.findRequiredView(source, R.id.living_class_land_mic_dialog, "field 'landMicDialog'"), R.id.living_class_land_mic_dialog, "field 'landMicDialog'");
    target.landMicDialogOk = finder.castView((View) finder.findRequiredView(source, R.id.living_class_land_mic_dialog_ok, "field 'landMicDialogOk'"), R.id.living_class_land_mic_dialog_ok, "field 'landMicDialogOk'");
    target.landMicDialogCancel = finder.castView((View) finder.findRequiredView(source, R.id.living_class_land_mic_dialog_cancel, "field 'landMicDialogCancel'"), R.id.living_class_land_mic_dialog_cancel, "field 'landMicDialogCancel'");
  }

  /**
   * Call unbind only once the activity is done with its views: afterwards every bound field is
   * null, and code that still touches one gets a NullPointerException.
   */
  @Override
  public void unbind(T target) {
    // The order here does not matter; each line only drops the activity's reference to one view.
    target.primaryDisplay = null;
    target.primaryContainer = null;
    target.secondaryDisplay = null;
    target.topControlWrapper = null;
    target.backImage = null;
    target.titleText = null;
    target.avSwitchImage = null;
    target.speedText = null;
    target.bottomControlWrapper = null;
    target.audioBarBg = null;
    target.loadingWrapper = null;
    target.bottomLeftControlWrapper = null;
    target.prevImage = null;
    target.nextImage = null;
    target.playPauseImage = null;
    target.vodSeekBar = null;
    target.timeText = null;
    target.cameraImage = null;
    target.fullscreenImage = null;
    target.landscapeMicButton = null;
    target.holderLayout = null;
    target.holderImage = null;
    target.textWrapper = null;
    target.holderText1 = null;
    target.holderText2 = null;
    target.text3Wrapper = null;
    target.holderText3 = null;
    target.holderText4 = null;
    target.videoView = null;
    target.docView = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.landMicDialog = null;
    target.landMicDialogOk = null;
    target.landMicDialogCancel = null;
  }
}
