/*
 * Turns a click on the view it is set on into a call to the owning ExposureFragment's
 * finishCountdown(); the only state it holds is that fragment reference.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.view.View;

class CountdownClickListener implements View.OnClickListener {

    final ExposureFragment owner;

    CountdownClickListener(ExposureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.finishCountdown();
    }
}
