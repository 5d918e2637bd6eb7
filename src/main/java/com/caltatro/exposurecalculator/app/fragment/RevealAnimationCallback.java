package com.caltatro.exposurecalculator.app.fragment;

import android.view.View;

/**
 * Reveal-animation callback; only b() and c() act, and they re-enable the countdown button.
 */
class RevealAnimationCallback implements io.codetail.a.g {

    final ExposureFragment owner;

    RevealAnimationCallback(ExposureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
        // Hides the countdown views and brings the FAB back only when o() holds.
        if (owner.o()) {
            this.owner.countdownBackground.setVisibility(View.INVISIBLE);
            this.owner.countdownButton.setVisibility(View.INVISIBLE);
            this.owner.countdownContainer.setVisibility(View.INVISIBLE);
            this.owner.countdownButton.setEnabled(true);
            this.owner.animateFabIn();
        }
    }

    @Override
    public void c() {
        this.owner.countdownButton.setEnabled(true);
    }

    @Override
    public void d() {
    }
}
