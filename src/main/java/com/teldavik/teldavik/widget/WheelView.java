/*
 * Keeps the selection in currentItem and the rows' pixel shift from rest in scrollingOffset, and
 * draws by translating a LinearLayout of TextView rows. Drags from the GestureDetector and
 * Scroller frames, for both flings and settling, all go through doScroll. doScroll turns whole row
 * heights of offset into item changes and notifies listeners. When a scroll stops, justify
 * animates the leftover offset back to zero. onDraw rebuilds the rows around currentItem on every
 * frame before drawing them.
 */
package com.teldavik.teldavik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows visibleItems rows of the adapter with the current item between two
 * lines in the middle. Dragging or flinging scrolls it, and it settles on the nearest item; every
 * change of the current item is told to the changing listeners. Row views are kept in a
 * LinearLayout and reused through WheelRecycle.
 */
public class WheelView extends View {
    private WheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    /**
     * Fixed in the constructor from a sample row, at least 36 dp; the offset math, the row heights
     * and the measured height all use it.
     */
    private int itemHeight;
    /**
     * Positive means the rows are shifted down; doScroll keeps it within one itemHeight either
     * way.
     */
    private int scrollingOffset;
    /**
     * Adapter index of itemsLayout's first child; it may be negative, and such rows show empty
     * text.
     */
    private int firstItem;
    /**
     * Scroller Y already handed to doScroll; reset to 0 whenever the Scroller restarts from 0.
     */
    private int lastScrollY;
    private final LinearLayout itemsLayout;
    private final WheelRecycle recycle = new WheelRecycle(this);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Scroller scroller;
    private final GestureDetector detector;
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        TextView sample = newItemView();
        sample.setText("0");
        sample.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = Math.max(sample.getMeasuredHeight(), dp(36));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous position minus the current one, so it is negated: a
                // finger moving down 10 px gives doScroll +10.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Starts at 0 with a range far beyond any list; computeScroll turns its Y into
                // deltas, and doScroll stops it once it pushes a row past either end.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private TextView newItemView() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setTextColor(0xFF333333);
        view.setPadding(0, dp(8), 0, dp(8));
        view.setLines(1);
        return view;
    }

    public WheelAdapter getViewAdapter() {
        return adapter;
    }

    public void setViewAdapter(WheelAdapter adapter) {
        clearItems();
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // A new adapter keeps the old index when it still fits: 7 becomes 2 for a three-item
        // adapter, and an empty adapter gives 0. Listeners are not told.
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return false;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index at once; an index outside the adapter is ignored. */
    public void setCurrentItem(int index) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
            return;
        }
        scroller.forceFinished(true);
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            clearItems();
            notifyChanged(old);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChanged(int oldValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, currentItem);
        }
    }

    private void clearItems() {
        if (itemsLayout.getChildCount() > 0 && adapter != null) {
            recycle.recycleItems(itemsLayout, firstItem, new ItemsRange());
        }
    }

    /** Moves the rows by delta pixels (down is positive), passing items on the way. */
    private void doScroll(int delta) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int old = currentItem, last = adapter.getItemsCount() - 1;
        scrollingOffset += delta;
        // Each half row of offset passes one item. With itemHeight 40, item 5 and delta +50, the
        // offset of 50 becomes 10 at item 4; a delta of +130 ends at item 2 with offset 10. The
        // current item stays within 0..last.
        while (scrollingOffset > itemHeight / 2 && currentItem > 0) {
            currentItem--;
            scrollingOffset -= itemHeight;
        }
        while (scrollingOffset < -itemHeight / 2 && currentItem < last) {
            currentItem++;
            scrollingOffset += itemHeight;
        }
        // At an end the offset can outgrow one row; it is capped at one row and the fling is
        // stopped.
        if (Math.abs(scrollingOffset) > itemHeight) {
            scrollingOffset = scrollingOffset > 0 ? itemHeight : -itemHeight;
            scroller.forceFinished(true);
        }
        if (currentItem != old) {
            // One notification per call, carrying the item held before it, however many items were
            // passed.
            notifyChanged(old);
        }
        invalidate();
    }

    /** Settles the rows on the current item. */
    private void justify() {
        if (scrollingOffset != 0) {
            lastScrollY = 0;
            // Scrolls by -scrollingOffset over 300 ms; computeScroll feeds each step to doScroll,
            // so an offset of 15 is walked back to 0.
            scroller.startScroll(0, 0, 0, -scrollingOffset, 300);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scroller.forceFinished(true);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // A fling makes the detector report the release as handled, so justify waits until
        // computeScroll finishes the fling; any other release settles at once.
        if (!detector.onTouchEvent(event) && (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            // When the Scroller ends, justify either starts a settle or, with no offset left, does
            // nothing, which ends the frame loop.
            if (scroller.isFinished()) {
                justify();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        TextView sample = newItemView();
        // Width is one "字" glyph per character of the longest item, e.g. six glyph widths for 6
        // characters, plus padding.
        int width = adapter == null ? 0 : (int) (sample.getPaint().measureText("字") * adapter.getMaximumLength());
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /** Fills itemsLayout with the rows from two above the top to two below the bottom. */
    private void buildItems() {
        // Two spare rows on each side keep rows on screen while the offset moves the list by up to
        // one row. With item 3 and 5 visible rows, the range is -1..7.
        int first = currentItem - visibleItems / 2 - 2;
        ItemsRange range = new ItemsRange(first, visibleItems + 4);
        if (itemsLayout.getChildCount() > 0) {
            firstItem = recycle.recycleItems(itemsLayout, firstItem, range);
        }
        if (itemsLayout.getChildCount() == 0) {
            firstItem = range.getFirst();
        }
        while (firstItem > range.getFirst()) {
            itemsLayout.addView(getItemView(--firstItem), 0);
        }
        for (int i = firstItem + itemsLayout.getChildCount(); i <= range.getLast(); i++) {
            itemsLayout.addView(getItemView(i));
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    private View getItemView(int index) {
        boolean valid = index >= 0 && index < adapter.getItemsCount();
        View recycled = valid ? recycle.getItem() : recycle.getEmptyItem();
        TextView view = recycled != null ? (TextView) recycled : newItemView();
        view.setText(valid ? adapter.getItem(index) : "");
        // Every row gets exactly itemHeight, so row k of the layout sits at k times itemHeight,
        // which onDraw relies on.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        return view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Top of the middle row band inside the padding: a 200 px view with 40 px rows gives 80.
        int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
        if (adapter != null && adapter.getItemsCount() > 0) {
            buildItems();
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            // Puts row currentItem at center: with firstItem -1, item 3 and center 80, the layout
            // is drawn 80 px higher, which puts its fifth row at 80, then shifted by
            // scrollingOffset.
            canvas.translate(getPaddingLeft(), center + (firstItem - currentItem) * itemHeight + scrollingOffset);
            itemsLayout.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(getPaddingLeft(), center, getWidth() - getPaddingRight(), center, linePaint);
        canvas.drawLine(getPaddingLeft(), center + itemHeight, getWidth() - getPaddingRight(), center + itemHeight, linePaint);
    }
}
