/*
 * Toggles the tracking panel. Collapsing rotates the toggle to -90 degrees, fades the options out
 * and slides the new exposure container up by the tracking height, and expanding reverses this.
 * The check boxes cannot be clicked while the panel is collapsed, the state is saved in
 * preferences, and trackingExpanded is flipped last.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.View;

import com.caltatro.exposurecalculator.donate.R;

class TrackingToggleListener implements View.OnClickListener {
    final ExposureFragment fragment;

    TrackingToggleListener(ExposureFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View view) {
        Resources r = fragment.getResources();
        int trackingContainerHeight =
                r.getDimensionPixelSize(R.dimen.tracking_container_height);
        // Read from the app's own integer resource. The rotation and slide run for twice this
        // value.
        long duration = r.getInteger(R.integer.config_shortAnimTime);
        if (fragment.trackingExpanded) {
            // Collapsing animates from the current values, so a collapse started partway through
            // an expand continues from wherever the views are.
            ObjectAnimator toggle = ObjectAnimator
                    .ofFloat(fragment.trackingToggle, "rotation", -90f);
            toggle.setDuration(duration * 2L);
            ObjectAnimator optionsFade = ObjectAnimator
                    .ofFloat(fragment.trackingOptions, "alpha", 1f, 0f);
            optionsFade.setDuration(duration);
            ObjectAnimator slide = ObjectAnimator
                    .ofFloat(fragment.newExposureContainer, "translationY",
                            -trackingContainerHeight);
            slide.setDuration(duration * 2L);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(toggle, slide, optionsFade);
            set.start();
            fragment.apertureCheck.setClickable(false);
            fragment.shutterCheck.setClickable(false);
            fragment.isoCheck.setClickable(false);
            fragment.prefs.setTrackingCollapsed(true);
        } else {
            ObjectAnimator toggle = ObjectAnimator
                    .ofFloat(fragment.trackingToggle, "rotation", 0f);
            toggle.setDuration(duration * 2L);
            ObjectAnimator slide = ObjectAnimator
                    .ofFloat(fragment.newExposureContainer, "translationY",
                            -trackingContainerHeight, 0f);
            slide.setDuration(duration * 2L);
            // The options start transparent and fade in during the second half of the slide, after
            // a delay of one duration.
            fragment.trackingOptions.setAlpha(0f);
            ObjectAnimator optionsFade = ObjectAnimator
                    .ofFloat(fragment.trackingOptions, "alpha", 0f, 1f);
            optionsFade.setDuration(duration);
            optionsFade.setStartDelay(duration);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(toggle, slide, optionsFade);
            set.start();
            fragment.apertureCheck.setClickable(true);
            fragment.shutterCheck.setClickable(true);
            fragment.isoCheck.setClickable(true);
            fragment.prefs.setTrackingCollapsed(false);
        }

        // The flag is flipped after the animations start, so the branch above acts on the old
        // state.
        fragment.trackingExpanded = !fragment.trackingExpanded;
    }
}
