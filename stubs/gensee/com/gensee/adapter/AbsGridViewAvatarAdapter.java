/*
 * Builds each grid cell by inflating the subclass's layout only for a new view and keeping the
 * subclass's holder as that view's tag. On every reuse, the holder paints the cell's character
 * into a fresh square bitmap about 32 dp wide and rebinds the tap callback.
 */
package com.gensee.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Stand-in for the Gensee chat expression grid adapter. The SDK's expression images are not
 * available, so expression n (startValue <= n < endValue) is the n-th emoji from U+1F600, drawn
 * into the item's image view; a tap hands its text and image to the SelectAvatarInterface.
 */
public abstract class AbsGridViewAvatarAdapter extends BaseAdapter {
    private final Context context;
    private final SelectAvatarInterface selectAvatar;
    private final int startValue, endValue;

    public AbsGridViewAvatarAdapter(Context context, SelectAvatarInterface selectAvatar, int startValue, int endValue) {
        this.context = context;
        this.selectAvatar = selectAvatar;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    protected abstract int getChatGvItemLyId();

    protected abstract AbsGridViewHolder getGridViewHolder(View convertView);

    @Override
    public int getCount() {
        return Math.max(0, endValue - startValue);
    }

    @Override
    public Object getItem(int position) {
        return new String(Character.toChars(0x1F600 + startValue + position));
    }

    @Override
    public long getItemId(int position) {
        return startValue + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getChatGvItemLyId(), parent, false);
            convertView.setTag(getGridViewHolder(convertView));
        }
        ((AbsGridViewHolder) convertView.getTag()).bind((String) getItem(position));
        return convertView;
    }

    protected abstract class AbsGridViewHolder {
        private final ImageView image;

        public AbsGridViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(getChatExpressionIvId());
        }

        protected abstract int getChatExpressionIvId();

        void bind(String text) {
            int size = (int) (32 * context.getResources().getDisplayMetrics().density);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(size * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            new Canvas(bitmap).drawText(text, size / 2f, size * 0.8f, paint);
            final Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            image.setImageDrawable(drawable);
            image.setOnClickListener(v -> selectAvatar.selectAvatar(text, drawable));
        }
    }
}
