/*
 * Runs during the root view fade-in: the exposure is recalculated as the fade begins, and
 * wheelsReady is set again when it ends; PendingRefreshRunnable checks that flag.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class WheelFadeInListener extends AnimatorListenerAdapter {
    final ExposureWheelListener wheelListener;

    WheelFadeInListener(ExposureWheelListener w) {
        wheelListener = w;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        wheelListener.fragment.recalculateExposure();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        wheelListener.fragment.wheelsReady = true;
    }
}
