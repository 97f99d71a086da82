/*
 * Attaches a chat item's name, time and content fields to their views under the item's root. bind
 * looks each id up as required, so a layout lacking one fails with the quoted field description,
 * then casts the view to the field's type. unbind clears the same three fields so the item stops
 * holding views.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class LivingClassActivity$VodChatPage$ChatListAdapter$ChatItem$$ViewBinder<T extends LivingClassActivity.VodChatPage.ChatListAdapter.ChatItem> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.living_class_vod_chat_item_name, "field 'name'");
    target.name = finder.castView(view, R.id.living_class_vod_chat_item_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.living_class_vod_chat_item_time, "field 'time'");
    target.time = finder.castView(view, R.id.living_class_vod_chat_item_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.living_class_vod_chat_item_content, "field 'content'");
    target.content = finder.castView(view, R.id.living_class_vod_chat_item_content, "field 'content'");
  }

  @Override public void unbind(T target) {
    target.name = null;
    target.time = null;
    target.content = null;
  }
}
