/*
 * Scales the timer button in from zero on the first frame at which it has a width. The overshoot
 * makes it briefly grow past full size, and the animation uses the platform's medium animation
 * time.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;

class ScaleInPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ExposureFragment fragment;

    ScaleInPreDrawListener(ExposureFragment f) {
        fragment = f;
    }

    @Override
    public boolean onPreDraw() {
        // Until the button is measured, the listener stays registered and checks again on each
        // frame. It always returns true, so no frame is cancelled.
        if (fragment.timerButton.getWidth() > 0) {
            fragment.timerButton.getViewTreeObserver().removeOnPreDrawListener(this);

            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(fragment.timerButton, "scaleX", 0f, 1f))
                    .with(ObjectAnimator.ofFloat(fragment.timerButton, "scaleY", 0f, 1f));
            set.setDuration(fragment.getResources()
                    .getInteger(android.R.integer.config_mediumAnimTime));
            set.setInterpolator(new OvershootInterpolator());
            set.addListener(new FlagResetAnimatorListener(this));
            set.start();
        }
        return true;
    }
}
