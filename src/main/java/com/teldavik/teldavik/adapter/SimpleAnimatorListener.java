package com.teldavik.teldavik.adapter;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks do nothing until overridden.
 */
public abstract class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
