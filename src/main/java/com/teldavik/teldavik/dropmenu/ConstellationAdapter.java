/*
 * Feeds a grid of short text labels and keeps the labels the user has chosen in items, styling
 * each row as chosen or not chosen. A caller passes a tapped position to setCheckItem, which
 * stores it and asks for a redraw. getView then reuses or inflates a row, and fillValue applies
 * the pending check while it draws that row. In multiple-choice mode each check toggles one label;
 * otherwise the checked label is added and every other label is removed as its row is drawn. The
 * tag is a key that other code uses to look up a saved selection.
 */
package com.teldavik.teldavik.dropmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

import java.util.ArrayList;
import java.util.List;

public class ConstellationAdapter extends BaseAdapter {

    public Context context;
    //显示列表项
    public List<String> list = new ArrayList<>();
    //记录选中面板的position
    public int checkItemPosition = -1;
    //已选中的项
    public List<String> items ;
    public boolean isFirst;
    /**
     * Chooses between toggling any number of labels (true) and keeping one checked label (false);
     * fillValue reads it on every row it draws.
     */
    public boolean isMultipleChoice = true;
    public String tag;

    public ConstellationAdapter(Context context, List<String> list,String tag) {
        this.context = context;
        this.list = list;
        items = new ArrayList<>();
        this.tag = tag;
    }

    /**
     * Only records the position; the actual add to or remove from items happens later in
     * fillValue, when notifyDataSetChanged redraws that row.
     */
    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses the holder kept in the recycled view's tag, so the text view lookup runs once per
        // inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_constellation_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        //填充数据和逻辑排版
        fillValue(position, holder);
        return convertView;
    }
    private void fillValue(int position, ViewHolder holder) {
        if (isMultipleChoice) {
            // Labels longer than 10 characters are cut to their first 10 and followed by two dots;
            // for example, a 12-character label shows 10 characters and "..".
            holder.mText.setText(list.get(position).length()<=10?list.get(position) : list.get(position).substring(0,10)+"..");
            if (position == checkItemPosition) {
                if (items.contains(list.get(position))) {
                    items.remove(list.get(position));
                    holder.mText.setTextColor(context.getResources().getColor(R.color.menu));
                    holder.mText.setBackgroundResource(R.drawable.button_shape4);
                } else {
                    items.add(list.get(position));
                    holder.mText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.mText.setBackgroundResource(R.drawable.button_shape1);
                }
                // Clearing the pending position stops a later redraw of this row from toggling the
                // same label a second time.
                checkItemPosition = -1;
            } else {
                if (items.contains(list.get(position))) {
                    holder.mText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.mText.setBackgroundResource(R.drawable.button_shape1);
                } else {
                    holder.mText.setTextColor(context.getResources().getColor(R.color.menu));
                    holder.mText.setBackgroundResource(R.drawable.button_shape4);
                }
            }
        } else {
            String text = list.get(position);
            holder.mText.setText(text.length()>10?text.substring(0,10)+"..":text);
            // With no pending check, each row only shows whether its label is already in items.
            if (checkItemPosition == -1) {
                if (items.contains(list.get(position))) {
                    holder.mText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.mText.setBackgroundResource(R.drawable.button_shape1);
                } else {
                    holder.mText.setTextColor(context.getResources().getColor(R.color.menu));
                    holder.mText.setBackgroundResource(R.drawable.button_shape4);
                }
            } else {
                // checkItemPosition is not cleared in this mode, so every redraw applies the same
                // choice again: the checked label is added once, and each other label is removed
                // when its row is drawn.
                if (checkItemPosition == position) {
                    if (!items.contains(list.get(position))) {
                        items.add(list.get(position));
                    }
                    holder.mText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.mText.setBackgroundResource(R.drawable.button_shape1);
                } else {
                    items.remove(list.get(position));
                    holder.mText.setTextColor(context.getResources().getColor(R.color.menu));
                    holder.mText.setBackgroundResource(R.drawable.button_shape4);
                }
            }
        }
    }
    static class ViewHolder {
        @Bind(R.id.text)
        TextView mText;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
