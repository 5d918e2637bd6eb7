/*
 * On the first frame after the fragment is attached, moves the new exposure container up by the
 * tracking container height, which is the collapsed position TrackingToggleListener animates to,
 * and then recalculates the exposure.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

import com.caltatro.exposurecalculator.donate.R;

class TrackingPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final View view;
    final ExposureFragment fragment;

    TrackingPreDrawListener(ExposureFragment f, View v) {
        fragment = f;
        view = v;
    }

    @Override
    public boolean onPreDraw() {
        if (!fragment.isAdded()) {
            return true;
        }
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        fragment.newExposureContainer.setTranslationY(
                -fragment.getResources().getDimensionPixelSize(R.dimen.tracking_container_height));
        fragment.recalculateExposure();
        // Returning false drops this frame, so the next draw already has the new offset; frames
        // before the fragment is attached are let through.
        return false;
    }
}
