package com.gensee.media;

/** Stand-in for the Gensee SDK's recorded-lesson playback speeds. */
public enum PlaySpeed {
    SPEED_NORMAL(1f), SPEED_150(1.5f), SPEED_200(2f);

    final float value;

    PlaySpeed(float value) {
        this.value = value;
    }
}
