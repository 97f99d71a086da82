/*
 * Places children in rows that wrap when the next child would pass the right padding edge.
 * onMeasure and onLayout apply the same wrap rule separately, so the rows they compute match.
 * onMeasure also publishes height, ineHeight and isShowMoreView. The layout-params overrides make
 * every child carry MarginLayoutParams, which the casts in both passes depend on.
 */
package com.teldavik.teldavik.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new line when a row is full. Each measure
 * records the whole content height (height), the height of the first line (ineHeight) and
 * whether there is more than one line (isShowMoreView); flag is the collapsed state a caller
 * keeps while it animates the height between those two.
 */
public class FlowLayout extends ViewGroup {
    public int ineHeight;
    public int height;
    public boolean isShowMoreView;
    public boolean flag;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width never wraps, so all children sit on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, contentWidth = 0, contentHeight = 0, lines = 0, firstLine = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child gets the parent's width spec but an unbounded height, so it takes its own
            // natural height.
            measureChildWithMargins(child, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A wrap happens only after a non-empty row, so a child wider than maxWidth sits alone
            // on its own row. Example with maxWidth 100 and widths 60, 50, 120: rows are [60],
            // [50], [120].
            if (lineWidth > 0 && lineWidth + w > maxWidth) {
                contentWidth = Math.max(contentWidth, lineWidth);
                contentHeight += lineHeight;
                // The first line's height is recorded only at the first wrap, when lines goes from
                // 0 to 1.
                if (lines++ == 0) {
                    firstLine = lineHeight;
                }
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // Closes the last row; with no visible children lines stays 0, so height and ineHeight are
        // padding only and isShowMoreView is false.
        if (lineWidth > 0) {
            contentWidth = Math.max(contentWidth, lineWidth);
            contentHeight += lineHeight;
            if (lines++ == 0) {
                firstLine = lineHeight;
            }
        }
        int vertical = getPaddingTop() + getPaddingBottom();
        height = contentHeight + vertical;
        ineHeight = firstLine + vertical;
        isShowMoreView = lines > 1;
        // resolveSize may clip the measured height to the spec, but the height field keeps the
        // full content height.
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The row width comes from the laid-out bounds; the x > getPaddingLeft() test mirrors
        // lineWidth > 0 in onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins offset the child inside the slot that x and y reserve for it.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Any other params type is rejected, so added children get MarginLayoutParams through
        // generateLayoutParams(p).
        return p instanceof MarginLayoutParams;
    }
}
