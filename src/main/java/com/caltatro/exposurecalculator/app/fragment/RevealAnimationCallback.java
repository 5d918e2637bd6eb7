package com.caltatro.exposurecalculator.app.fragment;

import android.view.View;

/**
 * Reveal-animation callback; only onAnimationEnd() and onAnimationCancel() act, and they re-enable the countdown button.
 */
class RevealAnimationCallback implements io.codetail.animation.SupportAnimator.AnimatorListener {

    final ExposureFragment owner;

    RevealAnimationCallback(ExposureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
        // Hides the countdown views and brings the FAB back only when isAdded() holds.
        if (owner.isAdded()) {
            this.owner.countdownBackground.setVisibility(View.INVISIBLE);
            this.owner.countdownButton.setVisibility(View.INVISIBLE);
            this.owner.countdownContainer.setVisibility(View.INVISIBLE);
            this.owner.countdownButton.setEnabled(true);
            this.owner.animateFabIn();
        }
    }

    @Override
    public void onAnimationCancel() {
        this.owner.countdownButton.setEnabled(true);
    }

    @Override
    public void onAnimationRepeat() {
    }
}
