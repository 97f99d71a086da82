/*
 * Binds a ConstellationAdapter.ViewHolder to its row: bind finds the required view with id text in
 * the source and casts it into mText, and unbind sets mText back to null.
 */
package com.teldavik.teldavik.dropmenu;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class ConstellationAdapter$ViewHolder$$ViewBinder<T extends ConstellationAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.text, "field 'mText'");
        target.mText = (TextView) finder.castView(view, R.id.text, "field 'mText'");
    }

    @Override
    public void unbind(T target) {
        target.mText = null;
    }
}
