/*
 * Starts the timer by sliding the timer button by the offset from computeCountdownOffset over 300
 * ms; RevealAnimationListener then takes over.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

class TranslateOnClickListener implements View.OnClickListener{
    final ExposureFragment fragment;

    TranslateOnClickListener(ExposureFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        // fabRadius is fixed from the button width on the first click and reused as the start
        // radius of the older reveal.
        if (fragment.fabRadius == 0) {
            fragment.fabRadius = fragment.timerButton.getWidth()/2;
        }
        // Without a timer remote nothing animates, but fabRadius has already been recorded.
        if (fragment.timerRemote == null) {
            return;
        }
        int[] translate = fragment.computeCountdownOffset();


        ObjectAnimator translateX = ObjectAnimator.ofFloat(fragment.timerButton, "translationX", translate[0]);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(fragment.timerButton, "translationY", translate[1]);
        // Decelerating X together with accelerating Y makes the button travel along a curve
        // instead of a straight line.
        translateX.setInterpolator(new DecelerateInterpolator());
        translateY.setInterpolator(new AccelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(translateX, translateY);
        set.addListener(new RevealAnimationListener(this));
        set.start();
    }
}
