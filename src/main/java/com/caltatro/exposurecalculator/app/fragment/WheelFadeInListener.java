package com.caltatro.exposurecalculator.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Recalculates as the root view starts fading in, so the wheels show computed values from the
 * first visible frame.
 */
class WheelFadeInListener extends AnimatorListenerAdapter {
    final ExposureWheelListener outer;

    WheelFadeInListener(ExposureWheelListener w) {
        outer = w;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        outer.fragment.recalculateExposure();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        outer.fragment.wheelsReady = true;
    }
}
