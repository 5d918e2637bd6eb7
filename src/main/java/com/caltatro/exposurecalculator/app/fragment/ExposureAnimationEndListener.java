/*
 * Recomputes the exposure in the given ExposureFragment once an animation finishes.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ExposureAnimationEndListener extends AnimatorListenerAdapter {
    final ExposureFragment exposureFragment;

    ExposureAnimationEndListener(ExposureFragment exposureFragment) {
        this.exposureFragment = exposureFragment;
    }

    /**
     * Animator.cancel() also triggers onAnimationEnd, so the recalculation runs for cancelled
     * animations too.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        exposureFragment.recalculateExposure();
    }
}
