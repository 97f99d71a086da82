/*
 * Plays a dot burst when the button goes from unselected to selected: setSelected starts a 500 ms
 * animator from 0 to 1, onShineUpdate stores its current value as progress, and onDraw paints dots
 * over the image while progress is below 1.
 */
package com.teldavik.teldavik.view.shinebuttonlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Favourite button: when it becomes selected, big and small dots burst out from its centre and
 * fade, in the big and small shine colours.
 */
public class ShineButton extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int smallShineColor = 0xFFFFC107;
    private int bigShineColor = 0xFFFF9800;
    /**
     * 1 means no burst is showing, so nothing extra is drawn until an animation starts.
     */
    private float progress = 1f;

    public ShineButton(Context context) {
        super(context);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSmallShineColor(int color) {
        smallShineColor = color;
    }

    public void setBigShineColor(int color) {
        bigShineColor = color;
    }

    @Override
    public void setSelected(boolean selected) {
        // Read before super changes the state, so only a false-to-true change, not reselecting,
        // starts the burst.
        boolean shine = selected && !isSelected();
        super.setSelected(selected);
        if (shine) {
            doShareAnim();
        }
    }

    /** Checked shows the icon in the big shine colour, unchecked in grey. */
    public void setChecked(boolean checked) {
        // Uses the big colour as it is at call time.
        setColorFilter(checked ? bigShineColor : 0xFF9E9E9E);
    }

    private void doShareAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(ShineUpdateListener.create(this));
        animator.start();
    }

    void onShineUpdate(ValueAnimator animation) {
        progress = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress >= 1f) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f, max = Math.min(cx, cy);
        // Dots shrink to nothing as progress reaches 1.
        float dot = max / 8 * (1 - progress);
        // Sixteen dots 22.5 degrees apart, even ones big: in a 48 px view (max 24) at progress
        // 0.5, big dots sit 14.4 px out with radius 1.5, small ones 11.52 px out with radius 0.75.
        for (int i = 0; i < 16; i++) {
            boolean big = i % 2 == 0;
            double a = Math.PI * i / 8;
            float r = max * (0.3f + 0.6f * progress) * (big ? 1f : 0.8f);
            paint.setColor(big ? bigShineColor : smallShineColor);
            canvas.drawCircle(cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), big ? dot : dot / 2, paint);
        }
    }
}
