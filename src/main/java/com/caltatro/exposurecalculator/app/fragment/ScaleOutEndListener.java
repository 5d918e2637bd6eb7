/*
 * Last step of the FAB scale-out: whether the shrink ends or is cancelled, it takes the timer
 * button out of layout with GONE and clears fabAnimating, reaching the fragment through the
 * ScaleOutAnimatorListener that started the shrink.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ScaleOutEndListener extends AnimatorListenerAdapter {

    final ScaleOutAnimatorListener owner;

    ScaleOutEndListener(ScaleOutAnimatorListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.owner.owner.timerButton.setVisibility(View.GONE);
        this.owner.owner.fabAnimating = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.owner.owner.timerButton.setVisibility(View.GONE);
        this.owner.owner.fabAnimating = false;
    }
}
