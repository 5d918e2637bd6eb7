package com.caltatro.exposurecalculator.app.fragment;

import android.view.View;

/**
 * Any click on the attached view finishes the countdown in the fragment.
 */
class ToggleClickListener implements View.OnClickListener {

    final ExposureFragment owner;

    ToggleClickListener(ExposureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.finishCountdown();
    }
}
