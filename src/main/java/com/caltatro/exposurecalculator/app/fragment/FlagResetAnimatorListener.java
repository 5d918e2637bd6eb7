/*
 * Clears the fabAnimating flag of the fragment behind the owning ScaleInPreDrawListener once an
 * animation stops, whether it ends or is cancelled, so the FAB no longer counts as animating.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FlagResetAnimatorListener extends AnimatorListenerAdapter {

    final ScaleInPreDrawListener owner;

    FlagResetAnimatorListener(ScaleInPreDrawListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.owner.fragment.fabAnimating = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.owner.fragment.fabAnimating = false;
    }
}
