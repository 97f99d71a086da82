/*
 * Looks up the six child views of a HomeClassItem by resource id and assigns them to its
 * package-visible fields. On unbind it sets those same fields back to null.
 */
package com.teldavik.teldavik.widget.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class HomeClassItem$$ViewBinder<T extends HomeClassItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the id is not present under
    // source, so a layout missing any of these views breaks binding at once.
    view = finder.findRequiredView(source, R.id.home_class_item_image, "field 'itemImage'");
    // castView casts the found view to the field's declared type, here ImageView, inferred from
    // the assignment target.
    target.itemImage = finder.castView(view, R.id.home_class_item_image, "field 'itemImage'");
    view = finder.findRequiredView(source, R.id.home_class_item_tag, "field 'itemTag'");
    target.itemTag = finder.castView(view, R.id.home_class_item_tag, "field 'itemTag'");
    view = finder.findRequiredView(source, R.id.home_class_item_title, "field 'itemTitle'");
    target.itemTitle = finder.castView(view, R.id.home_class_item_title, "field 'itemTitle'");
    view = finder.findRequiredView(source, R.id.home_class_item_hour, "field 'itemHour'");
    target.itemHour = finder.castView(view, R.id.home_class_item_hour, "field 'itemHour'");
    view = finder.findRequiredView(source, R.id.home_class_item_count, "field 'itemCount'");
    target.itemCount = finder.castView(view, R.id.home_class_item_count, "field 'itemCount'");
    view = finder.findRequiredView(source, R.id.home_class_item_price, "field 'itemPrice'");
    target.itemPrice = finder.castView(view, R.id.home_class_item_price, "field 'itemPrice'");
  }

  /**
   * Clearing the fields drops the item's references to its child views. Any later setData call on
   * an unbound item would then hit null fields.
   */
  @Override public void unbind(T target) {
    target.itemImage = null;
    target.itemTag = null;
    target.itemTitle = null;
    target.itemHour = null;
    target.itemCount = null;
    target.itemPrice = null;
  }
}
