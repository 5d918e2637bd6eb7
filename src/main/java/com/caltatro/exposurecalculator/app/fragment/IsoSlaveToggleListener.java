/*
 * Checking the box slaves the new ISO wheel to the ISO wheel, and unchecking passes null to detach
 * it; the exposure is then recalculated.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.widget.CompoundButton;

class IsoSlaveToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ExposureFragment fragment;

    IsoSlaveToggleListener(ExposureFragment f) {
        fragment = f;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        fragment.isoWheel.setSlavedWheel(b ? fragment.newIsoWheel.getWheel() : null);
        fragment.recalculateExposure();
    }
}
