/*
 * Looks up the five circle labels, four connector views and five caption labels of a SignCountView
 * by id under the given source. Each group is stored as a list on the target, in id order, and
 * unbind clears the three lists. The index order matters, since SignCountView pairs image i with
 * text i and colours bridge i by the state of circles i and i + 1.
 */
package com.teldavik.teldavik.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class SignCountView$$ViewBinder<T extends SignCountView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field description if an id is absent, so the layout
    // must contain every listed id.
    target.image = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.image_1, "field 'image'"), 
        finder.<TextView>findRequiredView(source, R.id.image_2, "field 'image'"), 
        finder.<TextView>findRequiredView(source, R.id.image_3, "field 'image'"), 
        finder.<TextView>findRequiredView(source, R.id.image_4, "field 'image'"), 
        finder.<TextView>findRequiredView(source, R.id.image_5, "field 'image'")
    );
    target.bridge = ButterKnife.Finder.listOf(
        finder.<View>findRequiredView(source, R.id.bridge_1, "field 'bridge'"), 
        finder.<View>findRequiredView(source, R.id.bridge_2, "field 'bridge'"), 
        finder.<View>findRequiredView(source, R.id.bridge_3, "field 'bridge'"), 
        finder.<View>findRequiredView(source, R.id.bridge_4, "field 'bridge'")
    );
    target.text = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.text_1, "field 'text'"), 
        finder.<TextView>findRequiredView(source, R.id.text_2, "field 'text'"), 
        finder.<TextView>findRequiredView(source, R.id.text_3, "field 'text'"), 
        finder.<TextView>findRequiredView(source, R.id.text_4, "field 'text'"), 
        finder.<TextView>findRequiredView(source, R.id.text_5, "field 'text'")
    );
  }

  /**
   * Nulls the lists so the target no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.bridge = null;
    target.text = null;
  }
}
