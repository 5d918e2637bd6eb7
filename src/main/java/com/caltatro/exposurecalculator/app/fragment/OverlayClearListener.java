/*
 * Clears the countdown button's overlay when the reveal set ends or is cancelled. This removes the
 * colour and icon drawables that RevealAnimationListener added, and clearing on cancel as well
 * keeps them from being left on screen.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class OverlayClearListener extends AnimatorListenerAdapter {
    final RevealAnimationListener revealListener;

    OverlayClearListener(RevealAnimationListener animationListener) {
        revealListener = animationListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        revealListener.clickListener.fragment.countdownButton.getOverlay().clear();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        revealListener.clickListener.fragment.countdownButton.getOverlay().clear();
    }
}
