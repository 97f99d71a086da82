/*
 * Styles a text view as a badge with a rounded background it owns, and implements the badge
 * setters by changing its text, its visibility or that background's colour.
 */
package com.teldavik.teldavik.view.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Round red badge with a count; counts over 99 show as "99+".
 */
public class BadgeTextView extends TextView implements IBadgeView {
    private final GradientDrawable background = new GradientDrawable();

    public BadgeTextView(Context context) {
        this(context, null);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A radius far above any badge height rounds the ends fully, giving a circle or a pill.
        background.setCornerRadius(1000);
        background.setColor(Color.RED);
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    @Override
    public IBadgeView setBadgeCount(int count) {
        // Counts below 100 appear as they are, negatives included.
        setText(count > 99 ? "99+" : String.valueOf(count));
        return this;
    }

    @Override
    public IBadgeView setBadgeShown(boolean isShow) {
        // GONE also frees the badge's layout space.
        setVisibility(isShow ? VISIBLE : GONE);
        return this;
    }

    @Override
    public IBadgeView setBadgeColor(int color) {
        background.setColor(color);
        invalidate();
        return this;
    }
}
