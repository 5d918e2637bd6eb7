/*
 * Drives a collapse by shrinking alphaView's height and opacity toward zero while sliding
 * translationView up by the same fraction of the starting height.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class CollapseAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ExposureFragment exposureFragment;
    final ViewGroup.LayoutParams layoutParams;
    final int initialHeight;
    final View alphaView;
    final View translationView;

    CollapseAnimationUpdateListener(ExposureFragment exposureFragment, ViewGroup.LayoutParams layoutParams, int initialHeight, View alphaView, View translationView) {
        this.exposureFragment = exposureFragment;
        this.layoutParams = layoutParams;
        this.initialHeight = initialHeight;
        this.alphaView = alphaView;
        this.translationView = translationView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Uses the animator's fraction, not its animated value, so the animator's own start and
        // end values do not matter. For example, with initialHeight 200 and fraction 0.25 the
        // height becomes 150, the alpha 0.75 and translationY -50.
        float percentComplete = animation.getAnimatedFraction();
        layoutParams.height = (int) ((1 - percentComplete) * initialHeight);
        alphaView.setLayoutParams(layoutParams);
        alphaView.setAlpha(1 - percentComplete);
        translationView.setTranslationY(-percentComplete * initialHeight);
    }
}
