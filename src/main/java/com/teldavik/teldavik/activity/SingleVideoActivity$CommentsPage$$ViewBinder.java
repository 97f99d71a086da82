/*
 * Fills the four view fields of a CommentsPage: the comment list, the text box, the send text and
 * the sending spinner. The page's constructor calls ButterKnife.bind(this) right after it inflates
 * its comment layout into itself. Each required view is found by id and cast to the field's type,
 * and unbind clears the same fields.
 */
package com.teldavik.teldavik.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class SingleVideoActivity$CommentsPage$$ViewBinder<T extends com.teldavik.teldavik.activity.SingleVideoActivity.CommentsPage> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The source here is the page view itself, so the ids must belong to the children inflated
        // into it and not to the activity's layout.
        view = finder.findRequiredView(source, R.id.layout_swiping_video_comment_list, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.layout_swiping_video_comment_list, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.layout_swiping_video_comment_edit, "field 'editText'");
        target.editText = finder.castView(view, R.id.layout_swiping_video_comment_edit, "field 'editText'");
        view = finder.findRequiredView(source, R.id.layout_swiping_video_comment_send, "field 'sendText'");
        target.sendText = finder.castView(view, R.id.layout_swiping_video_comment_send, "field 'sendText'");
        view = finder.findRequiredView(source, R.id.layout_swiping_video_comment_progress, "field 'progress'");
        target.progress = finder.castView(view, R.id.layout_swiping_video_comment_progress, "field 'progress'");
    }

    @Override
    public void unbind(T target) {
        // The page reads these fields in its scroll, send and response callbacks, so they are only
        // valid between bind and unbind.
        target.recyclerView = null;
        target.editText = null;
        target.sendText = null;
        target.progress = null;
    }
}
