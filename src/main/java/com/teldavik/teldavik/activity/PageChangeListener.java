/*
 * Keeps PDFLollipopActivity's seek bar and page-number tip in step with the pager, writing
 * straight into the activity's bound views. Each page selection shows the tip and schedules a hide
 * two seconds later. The shared timeFlag lets only the newest scheduled hide fade the tip.
 */
package com.teldavik.teldavik.activity;

import android.animation.Animator;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.teldavik.teldavik.adapter.SimpleAnimatorListener;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final PDFLollipopActivity activity;

    PageChangeListener(PDFLollipopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.timeFlag = System.currentTimeMillis();
        activity.seekBar.setProgress(position);

        // The running fade is cancelled before alpha and visibility are reset, so it cannot
        // override them.
        activity.positionWrapper.animate().cancel();
        activity.positionWrapper.setAlpha(1.0f);
        activity.positionWrapper.setVisibility(View.VISIBLE);
        activity.currentText.setText(String.valueOf(position + 1));

        activity.positionWrapper.postDelayed(() -> hidePositionTip(), 2000);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // Fades the position tip out only if no other page was selected in the meantime
    final void hidePositionTip() {
        // For example, with selections at 0 and 1500 ms, the first callback, at 2000 ms, sees only
        // 500 ms elapsed and does nothing. The second, at 3500 ms, fades the tip over 500 ms and
        // then sets it to GONE.
        if (System.currentTimeMillis() - activity.timeFlag >= 2000) {
            activity.positionWrapper.animate().alpha(0.0f).setDuration(500).setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    activity.positionWrapper.setVisibility(View.GONE);
                }
            });
        }
    }
}
