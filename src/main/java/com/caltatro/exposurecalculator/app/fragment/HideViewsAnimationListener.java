/*
 * When a hide animation stops, removes both views from layout and re-enables the button on the
 * fragment's ndWheel0. onAnimationEnd also recalculates the exposure.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideViewsAnimationListener extends AnimatorListenerAdapter {
    final ExposureFragment exposureFragment;
    final View firstView;
    final View secondView;

    HideViewsAnimationListener(ExposureFragment exposureFragment, View firstView, View secondView) {
        this.exposureFragment = exposureFragment;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        firstView.setVisibility(View.GONE);
        secondView.setVisibility(View.GONE);
        exposureFragment.ndWheel0.setButtonEnabled(true);
        exposureFragment.recalculateExposure();
    }

    /**
     * A cancelled animator calls this and then onAnimationEnd, so on cancel the views are hidden
     * twice and the exposure is still recalculated.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        firstView.setVisibility(View.GONE);
        secondView.setVisibility(View.GONE);
        exposureFragment.ndWheel0.setButtonEnabled(true);
    }
}
