package am.widget.drawableratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the DrawableRatingBar library: draws max items in a row, the first "rating" of them
 * with the progress drawable and the rest with the secondary one, placed by the gravity. A touch
 * (when manual rating is on) sets the rating to the item under the finger, never below min;
 * OnRatingChangeListener hears (new rating, old rating) on each change and the rating on release.
 * Reads the attributes of the tree's am.widget.drawableratingbar.R styleable DrawableRatingBar.
 */
public class DrawableRatingBar extends View {
    private Drawable progressDrawable, secondaryDrawable;
    private int padding, max, min, rating, gravity;
    private boolean manually, onlyItemTouchable;
    private OnRatingChangeListener listener;

    public DrawableRatingBar(Context context) {
        this(context, null);
    }

    public DrawableRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableRatingBar);
        progressDrawable = a.getDrawable(R.styleable.DrawableRatingBar_drbProgressDrawable);
        secondaryDrawable = a.getDrawable(R.styleable.DrawableRatingBar_drbSecondaryProgress);
        padding = a.getDimensionPixelSize(R.styleable.DrawableRatingBar_drbDrawablePadding, 0);
        max = a.getInteger(R.styleable.DrawableRatingBar_drbMax, 5);
        min = a.getInteger(R.styleable.DrawableRatingBar_drbMin, 0);
        rating = Math.max(min, Math.min(max, a.getInteger(R.styleable.DrawableRatingBar_drbRating, 0)));
        manually = a.getBoolean(R.styleable.DrawableRatingBar_drbManually, true);
        onlyItemTouchable = a.getBoolean(R.styleable.DrawableRatingBar_drbOnlyItemTouchable, false);
        gravity = a.getInt(R.styleable.DrawableRatingBar_drbGravity, Gravity.CENTER);
        a.recycle();
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(int rating, int oldRating);

        void onRatingSelected(int rating);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public void setRating(int value) {
        value = Math.max(min, Math.min(max, value));
        if (value != rating) {
            int old = rating;
            rating = value;
            invalidate();
            if (listener != null) listener.onRatingChanged(value, old);
        }
    }

    public void setRatingDrawable(Drawable progress, Drawable secondary) {
        progressDrawable = progress;
        secondaryDrawable = secondary;
        requestLayout();
        invalidate();
    }

    private int itemWidth() {
        return progressDrawable == null ? 0 : Math.max(progressDrawable.getIntrinsicWidth(), 0);
    }

    private int itemHeight() {
        return progressDrawable == null ? 0 : Math.max(progressDrawable.getIntrinsicHeight(), 0);
    }

    /** The row's bounds in the view, placed by gravity. */
    private Rect row() {
        Rect content = new Rect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        Rect out = new Rect();
        Gravity.apply(gravity, max * itemWidth() + Math.max(max - 1, 0) * padding, itemHeight(), content, out, getLayoutDirection());
        return out;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = max * itemWidth() + Math.max(max - 1, 0) * padding + getPaddingLeft() + getPaddingRight();
        int h = itemHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect row = row();
        for (int i = 0; i < max; i++) {
            Drawable d = i < rating ? progressDrawable : secondaryDrawable;
            if (d == null) continue;
            int left = row.left + i * (itemWidth() + padding);
            d.setBounds(left, row.top, left + itemWidth(), row.top + itemHeight());
            d.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!manually || !isEnabled() || itemWidth() == 0) return super.onTouchEvent(event);
        Rect row = row();
        int step = itemWidth() + padding, x = (int) event.getX() - row.left;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (onlyItemTouchable && (x < 0 || x >= row.width() || x % step >= itemWidth()
                        || event.getY() < row.top || event.getY() >= row.bottom)) return true;
                setRating(x < 0 ? min : x / step + 1);
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) listener.onRatingSelected(rating);
                return true;
        }
        return true;
    }
}
