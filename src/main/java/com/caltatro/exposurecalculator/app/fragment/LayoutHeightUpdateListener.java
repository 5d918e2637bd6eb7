/*
 * Grows one view and slides another into place in step with a ValueAnimator: each frame sets the
 * first view's height and alpha from the animated fraction and shifts the second view up by the
 * part of fullHeight not yet shown.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class LayoutHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ExposureFragment owner;
    final ViewGroup.LayoutParams params;
    final int fullHeight;
    final View view;
    final View translatedView;

    LayoutHeightUpdateListener(ExposureFragment owner, ViewGroup.LayoutParams params, int fullHeight, View view, View translatedView) {
        this.owner = owner;
        this.params = params;
        this.fullHeight = fullHeight;
        this.view = view;
        this.translatedView = translatedView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = valueAnimator.getAnimatedFraction();

        // The cast truncates; with fullHeight 200 and fraction 0.25 the height becomes 50, the
        // alpha 0.25, and the translated view sits 150 pixels above its place.
        this.params.height = (int) (this.fullHeight * value);

        // Reassigning the params is what makes the new height take effect in layout.
        this.view.setLayoutParams(this.params);
        this.view.setAlpha(value);

        this.translatedView.setTranslationY((value - 1) * this.fullHeight);
    }
}
