/*
 * Fills a chapter row holder's three fields from the row's views and clears them on unbind. Each
 * id must exist in source and match its field's type, or bind throws with the quoted field name. A
 * failed lookup leaves the later fields unset.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

// Generated code from Butter Knife. Do not modify!
public class LivingClassActivity$ChapterPage$ChapterAdapter$ChapterHolder$$ViewBinder<T extends com.teldavik.teldavik.activity.LivingClassActivity.ChapterPage.ChapterAdapter.ChapterHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.numberText = finder.castView((View) finder.findRequiredView(source, R.id.living_class_vod_chapter_item_number, "field 'numberText'"), R.id.living_class_vod_chapter_item_number, "field 'numberText'");
    target.titleText = finder.castView((View) finder.findRequiredView(source, R.id.living_class_vod_chapter_item_title, "field 'titleText'"), R.id.living_class_vod_chapter_item_title, "field 'titleText'");
    target.timeText = finder.castView((View) finder.findRequiredView(source, R.id.living_class_vod_chapter_item_time, "field 'timeText'"), R.id.living_class_vod_chapter_item_time, "field 'timeText'");
  }

  /**
   * After this runs all three fields are null, so any later use of the holder's fields fails.
   */
  @Override
  public void unbind(T target) {
    target.numberText = null;
    target.titleText = null;
    target.timeText = null;
  }
}
