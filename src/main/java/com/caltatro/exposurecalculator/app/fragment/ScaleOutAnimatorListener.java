/*
 * Chains a second FAB animation onto the end of the first. When the first ends and the fragment is
 * still added, the timer button shrinks from 1.2 to zero scale, and ScaleOutEndListener then hides
 * it and clears fabAnimating. A cancel of the first animation does that cleanup at once.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

class ScaleOutAnimatorListener extends AnimatorListenerAdapter {

    final ExposureFragment owner;

    ScaleOutAnimatorListener(ExposureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.owner.fabAnimating = false;
        this.owner.timerButton.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Skipped when isAdded() is false; in that case nothing hides the button and fabAnimating stays
        // set.
        if (owner.isAdded()) {
            AnimatorSet scaleOutAnim = new AnimatorSet();

            scaleOutAnim.play(ObjectAnimator.ofFloat(owner.timerButton, "scaleX", 1.2f, 0.0f)).with(ObjectAnimator.ofFloat(owner.timerButton, "scaleY", 1.2f, 0.0f));

            // Three quarters of the platform's medium animation time in integer milliseconds; a
            // value of 400 would give 300.
            scaleOutAnim.setDuration(owner.getResources().getInteger(android.R.integer.config_mediumAnimTime) * 3 / 4);
            scaleOutAnim.setInterpolator(new AccelerateInterpolator());
            // The chained listener finishes the job for both end and cancel of the shrink.
            scaleOutAnim.addListener(new ScaleOutEndListener(this));
            scaleOutAnim.start();
        }
    }
}
