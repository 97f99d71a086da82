/*
 * Fills the four text fields of a DetailPage: title, owner, keywords and description. The page's
 * constructor calls ButterKnife.bind(this) after inflating its detail layout into itself. setData
 * then writes the video's text into these views, and unbind sets them back to null.
 */
package com.teldavik.teldavik.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class SingleVideoActivity$DetailPage$$ViewBinder<T extends com.teldavik.teldavik.activity.SingleVideoActivity.DetailPage> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every view here is required, so a layout missing one of these ids fails at bind time
        // rather than later in setData.
        view = finder.findRequiredView(source, R.id.page_swiping_video_detail_title, "field 'titleText'");
        target.titleText = finder.castView(view, R.id.page_swiping_video_detail_title, "field 'titleText'");
        view = finder.findRequiredView(source, R.id.page_swiping_video_detail_owner, "field 'ownerText'");
        target.ownerText = finder.castView(view, R.id.page_swiping_video_detail_owner, "field 'ownerText'");
        view = finder.findRequiredView(source, R.id.page_swiping_video_detail_keywords, "field 'keywordsText'");
        target.keywordsText = finder.castView(view, R.id.page_swiping_video_detail_keywords, "field 'keywordsText'");
        view = finder.findRequiredView(source, R.id.page_swiping_video_detail_desc, "field 'descText'");
        target.descText = finder.castView(view, R.id.page_swiping_video_detail_desc, "field 'descText'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the views stay attached to the page.
        target.titleText = null;
        target.ownerText = null;
        target.keywordsText = null;
        target.descText = null;
    }
}
