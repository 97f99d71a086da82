package com.flyco.banner.widget.Banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.banner.widget.Banner.base.BaseBanner;

/**
 * Stand-in for FlycoBanner's BaseIndicaorBanner: a BaseBanner whose indicator is a centred row of
 * dots, one per page, the current page's dot white and the others translucent.
 */
public abstract class BaseIndicaorBanner<E, T extends BaseIndicaorBanner<E, T>> extends BaseBanner<E, T> {
    private LinearLayout dots;

    public BaseIndicaorBanner(Context context) {
        this(context, null, 0);
    }

    public BaseIndicaorBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIndicaorBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View onCreateIndicator() {
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        // Dot size, gap and colours are fixed in this stub, unlike FlycoBanner, where the
        // indicator's look comes from the banner's attributes and setters.
        int size = dp(6), gap = dp(4);
        for (int i = 0; i < list.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            View v = new View(context);
            v.setBackground(dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(gap, 2 * gap, gap, 2 * gap);
            dots.addView(v, lp);
        }
        return dots;
    }

    @Override
    public void setCurrentIndicator(int position) {
        for (int i = 0; dots != null && i < dots.getChildCount(); i++) {
            ((GradientDrawable) dots.getChildAt(i).getBackground()).setColor(i == position ? Color.WHITE : 0x88ffffff);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
