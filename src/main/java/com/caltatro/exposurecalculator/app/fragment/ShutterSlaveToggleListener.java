/*
 * Checking the box slaves the new shutter wheel to the shutter wheel, and unchecking passes null
 * to detach it; the exposure is then recalculated.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.widget.CompoundButton;

class ShutterSlaveToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ExposureFragment fragment;

    ShutterSlaveToggleListener(ExposureFragment f) {
        fragment = f;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        fragment.shutterWheel.setSlavedWheel(b ? fragment.newShutterWheel.getWheel() : null);
        fragment.recalculateExposure();
    }
}
