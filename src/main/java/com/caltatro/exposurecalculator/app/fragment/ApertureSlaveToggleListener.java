/*
 * Checking the box slaves the new aperture wheel to the aperture wheel, and unchecking passes null
 * to detach it; either way the exposure is then recalculated.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.widget.CompoundButton;

class ApertureSlaveToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ExposureFragment fragment;

    ApertureSlaveToggleListener(ExposureFragment f) {
        fragment = f;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        fragment.apertureWheel.setSlavedWheel( b ? fragment.newApertureWheel.getWheel() : null);
        fragment.recalculateExposure();
    }
}
