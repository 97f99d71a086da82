/*
 * Looks up the four views the fragment needs (the post list, the swipe-to-refresh container, the
 * empty-state text and the delete bar), casts each one to its field's type and stores it on the
 * target. unbind nulls those same fields, so the fragment keeps no views once its view is gone.
 */
package com.teldavik.teldavik.fragment.post;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class MyCreatedPostsFragment$$ViewBinder<T extends MyCreatedPostsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the target field, so the finder can report which field
        // failed when the id is missing or the view has the wrong type.
        view = finder.findRequiredView(source, R.id.fragment_created_recycle, "field 'recycleView'");
        target.recycleView = finder.castView(view, R.id.fragment_created_recycle, "field 'recycleView'");
        view = finder.findRequiredView(source, R.id.fragment_created_swipe, "field 'swipeLayout'");
        target.swipeLayout = finder.castView(view, R.id.fragment_created_swipe, "field 'swipeLayout'");
        view = finder.findRequiredView(source, R.id.fragment_created_no_text, "field 'noText'");
        target.noText = finder.castView(view, R.id.fragment_created_no_text, "field 'noText'");
        view = finder.findRequiredView(source, R.id.fragment_created_delete, "field 'deleteText'");
        target.deleteText = finder.castView(view, R.id.fragment_created_delete, "field 'deleteText'");
    }

    @Override
    public void unbind(T target) {
        target.recycleView = null;
        target.swipeLayout = null;
        target.noText = null;
        target.deleteText = null;
    }
}
