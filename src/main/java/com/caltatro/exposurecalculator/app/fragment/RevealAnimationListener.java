/*
 * Runs once the timer button's slide ends: it shows the countdown views, plays a circular reveal
 * with a background fade, and starts the countdown. Lollipop and later use the platform reveal
 * plus overlay drawables that fade away, while older versions use the support reveal animator.
 * Only onAnimationEnd does any work.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.caltatro.exposurecalculator.app.animation.AnimationInterpolators;
import com.caltatro.exposurecalculator.donate.R;

import io.codetail.animation.SupportAnimator;

class RevealAnimationListener implements Animator.AnimatorListener {
    final TranslateOnClickListener clickListener;

    RevealAnimationListener(TranslateOnClickListener l) {
        clickListener = l;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // If the fragment was detached during the slide, nothing is shown and no countdown starts.
        if (!clickListener.fragment.isAdded()) {
            return;
        }
        // Half the button's diagonal reaches its corners from the centre. A 200 by 100 px button
        // gives a hypot of 223.6, half of that is 111.8, and the cast makes it 111.
        int radius =
                (int) (0.5 * Math.hypot(clickListener.fragment.countdownButton.getWidth(),
                        clickListener.fragment.countdownButton.getHeight()));
        clickListener.fragment.countdownBackground.setVisibility(View.VISIBLE);
        clickListener.fragment.countdownContainer.setVisibility(View.VISIBLE);
        clickListener.fragment.countdownButton.setVisibility(View.VISIBLE);
        // The timer button is hidden as the countdown button appears in its place.
        clickListener.fragment.timerButton.setVisibility(View.GONE);

        if (ExposureFragment.lollipopOrLater) {
            // The platform reveal takes its centre relative to the revealed view, so half the
            // width and height are used. The start radius is half the timer button's width.
            int centerX = clickListener.fragment.countdownButton.getWidth() / 2;
            int centerY = clickListener.fragment.countdownButton.getHeight() / 2;
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(clickListener.fragment.countdownButton,
                    centerX, centerY, clickListener.fragment.timerButton.getWidth() / 2, radius);
            circularReveal.setDuration(400);
            ObjectAnimator fadeIn = ObjectAnimator
                    .ofFloat(clickListener.fragment.countdownBackground, "alpha", 0, 1);
            fadeIn.setDuration(400);
            // A solid night or day colour and the centred timer icon are drawn in the countdown
            // button's overlay, so it first looks like the timer button. They then fade out, the
            // colour over 400 ms and the icon over 200 ms.
            ColorDrawable baseDrawable = new ColorDrawable(
                    ContextCompat.getColor(clickListener.fragment.getActivity(),
                            clickListener.fragment.nightMode ? R.color.primary_night : R.color.primary_dark));
            baseDrawable.setBounds(0, 0, clickListener.fragment.countdownButton.getWidth(),
                    clickListener.fragment.countdownButton.getHeight());
            clickListener.fragment.countdownButton.getOverlay().add(baseDrawable);
            // mutate gives the icon its own state, so animating its alpha does not change other
            // users of the same drawable.
            Drawable icon = ContextCompat.getDrawable(clickListener.fragment.getActivity(),
                    clickListener.fragment.nightMode ? R.drawable.ic_timer_red_24dp : R.drawable.ic_timer_24dp).mutate();
            int iconLeft = (clickListener.fragment.countdownButton.getWidth() - icon.getIntrinsicWidth())/2;
            int iconTop = (clickListener.fragment.countdownButton.getHeight() - icon.getIntrinsicHeight())/2;
            icon.setBounds(iconLeft, iconTop,
                    iconLeft + icon.getIntrinsicWidth(), iconTop + icon.getIntrinsicHeight());
            clickListener.fragment.countdownButton.getOverlay().add(icon);

            ObjectAnimator removeBaseAnim = ObjectAnimator.ofInt(baseDrawable, "alpha", 0);
            removeBaseAnim.setDuration(400);
            ObjectAnimator removeIconAnim = ObjectAnimator.ofInt(icon, "alpha", 0);
            removeIconAnim.setDuration(200);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(circularReveal, fadeIn, removeBaseAnim, removeIconAnim);
            set.setInterpolator(AnimationInterpolators.getLinearOutSlowIn(clickListener.fragment.getActivity()));
            // OverlayClearListener removes both overlay drawables when the set ends or is
            // cancelled.
            set.addListener(new OverlayClearListener(this));
            set.start();

        } else {
            // This branch takes the centre from the button's edges in its parent and starts from
            // fabRadius, which TranslateOnClickListener set from the timer button's width.
            int centerX = (clickListener.fragment.countdownButton.getLeft() +
                    clickListener.fragment.countdownButton.getRight()) / 2;
            int centerY = (clickListener.fragment.countdownButton.getTop() +
                    clickListener.fragment.countdownButton.getBottom()) / 2;
            SupportAnimator animator =
                    io.codetail.animation.ViewAnimationUtils.createCircularReveal(clickListener.fragment.countdownButton,
                            centerX, centerY, clickListener.fragment.fabRadius, radius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(400);

            ObjectAnimator fadeIn = ObjectAnimator
                    .ofFloat(clickListener.fragment.countdownBackground, "alpha", 0, 1);
            fadeIn.setDuration(400);
            // The two 400 ms animators are started separately, not as a set.
            animator.start();
            fadeIn.start();
        }
        // The countdown starts at once, while the reveal is still playing.
        clickListener.fragment.startCountdown();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
