package com.teldavik.teldavik.view.shinebuttonlib;

import android.animation.ValueAnimator;

/**
 * Forwards every animation frame to the button's onShineUpdate, so the button handles
 * each update itself.
 */
final class ShineUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ShineButton shineButton;

    private ShineUpdateListener(ShineButton shineButton) {
        this.shineButton = shineButton;
    }

    public static ValueAnimator.AnimatorUpdateListener create(final ShineButton shineButton) {
        return new ShineUpdateListener(shineButton);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        shineButton.onShineUpdate(animation);
    }
}
