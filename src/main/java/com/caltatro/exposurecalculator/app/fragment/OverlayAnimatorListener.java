package com.caltatro.exposurecalculator.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Restores the countdown button after the overlay animation and clears the overlay so no leftover
 * drawing stays on it.
 */
class OverlayAnimatorListener extends AnimatorListenerAdapter {

    final ExposureFragment owner;

    OverlayAnimatorListener(ExposureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.owner.countdownButton.setEnabled(true);
        this.owner.countdownButton.getOverlay().clear();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The full reset and the FAB re-entry run only when isAdded() holds; cancel still re-enables the
        // button and clears the overlay.
        if (owner.isAdded()) {
            this.owner.countdownButton.setEnabled(true);
            this.owner.countdownBackground.setVisibility(View.INVISIBLE);
            this.owner.countdownButton.setVisibility(View.INVISIBLE);
            this.owner.countdownButton.getOverlay().clear();
            this.owner.animateFabIn();
        }
    }
}
