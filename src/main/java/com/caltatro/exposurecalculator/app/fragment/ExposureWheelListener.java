/*
 * Forwards wheel events to ExposureFragment by reading and writing its fields directly. Value
 * changes and mode buttons end in recalculateExposure, and ND wheel buttons show or hide the extra
 * filter containers. Ready events are collected until every wheel has reported, and then the root
 * view fades in.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.support.transition.TransitionManager;
import android.view.View;

import com.caltatro.exposurecalculator.app.view.WheelView;
import com.caltatro.exposurecalculator.app.view.WheelViewListener;

/**
 * Routes wheel events back into the fragment. Wheel types 3, 4 and 5 are the new aperture, shutter
 * and ISO wheels.
 */
class ExposureWheelListener implements WheelViewListener {
    final ExposureFragment fragment;

    ExposureWheelListener(ExposureFragment f) {
        fragment = f;
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void onValueChanged(WheelView wheel) {
        // Events that come after the fragment is detached are ignored, because the handlers below
        // use its views and resources.
        if (!fragment.isAdded()) {
            return;
        }
        // A manual change on one of the new wheels clears its matching check box before the
        // exposure is recomputed.
        switch (wheel.getType()) {
            case 3:
                fragment.apertureCheck.setChecked(false);
                break;
            case 4:
                fragment.shutterCheck.setChecked(false);
                break;
            case 5:
                fragment.isoCheck.setChecked(false);
                break;
            default:
                break;
        }
        fragment.recalculateExposure();
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void onButtonClicked(WheelView wheel) {
        if (!fragment.isAdded()) {
            return;
        }
        // The delayed transition has to start before any visibility change so that the mode and ND
        // wheel changes below are animated.
        TransitionManager.beginDelayedTransition(fragment.rootView);
        switch (wheel.getType()) {
            // The buttons on wheel types 3, 4 and 5 set mode 1, 0 and 2, then reapply visibility
            // and recalculate.
            case 3:
                fragment.mode = 1;
                fragment.applyModeVisibility();
                fragment.recalculateExposure();
                break;
            case 4:
                fragment.mode = 0;
                fragment.applyModeVisibility();
                fragment.recalculateExposure();
                break;
            case 5:
                fragment.mode = 2;
                fragment.applyModeVisibility();
                fragment.recalculateExposure();
                break;
            case 6: // add an ND filter wheel
                // Containers are filled in order, wheel1 before wheel2. With both hidden, the
                // first click shows wheel1 and the add button stays enabled; a second click shows
                // wheel2, and the button is then disabled because no container is left hidden.
                if (fragment.wheel1Container.getVisibility() == View.GONE) {
                    fragment.expandView(fragment.wheel1Container, fragment.ndWheel1);
                } else if (fragment.wheel2Container.getVisibility() == View.GONE) {
                    fragment.expandView(fragment.wheel2Container, fragment.ndWheel2);
                }
                fragment.ndWheel0.setButtonEnabled(
                        fragment.wheel1Container.getVisibility() == View.GONE ||
                                fragment.wheel2Container.getVisibility() == View.GONE);
                break;
            case 7: // remove the first extra ND filter wheel
                fragment.collapseView(fragment.wheel1Container, fragment.ndWheel1);
                break;
            case 8: // remove the second extra ND filter wheel
                fragment.collapseView(fragment.wheel2Container, fragment.ndWheel2);
                break;
            default:
                break;
        }

    }

    @Override
    public void onWheelReady(WheelView wheel) {
        if (!fragment.isAdded()) {
            return;
        }
        // Once wheelSet is the same size as wheels, later ready events do nothing, so the fade-in
        // starts only once.
        if (fragment.wheelSet.size() != fragment.wheels.size()) {
            fragment.wheelSet.add(wheel);
            if (fragment.wheelSet.size() == fragment.wheels.size()) {
                fragment.wheelsReady = true;
                // The root view is made fully transparent before it becomes visible so the fade
                // starts from nothing. WheelFadeInListener recalculates the exposure as the fade
                // begins.
                fragment.rootView.setAlpha(0);
                fragment.rootView.setVisibility(View.VISIBLE);
                ObjectAnimator anim =
                        ObjectAnimator.ofFloat(fragment.rootView, View.ALPHA, 0f, 1f);
                anim.setDuration(
                        fragment.getResources().getInteger(android.R.integer.config_shortAnimTime));
                anim.addListener(new WheelFadeInListener(this));
                anim.start();
            }
        }
    }
}
