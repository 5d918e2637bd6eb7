package com.caltatro.exposurecalculator.app.fragment;

import android.widget.CompoundButton;

/**
 * Ties the ISO wheel to the new ISO wheel while checked, and unties it with null when unchecked.
 */
class ThirdSlaveToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ExposureFragment fragment;

    ThirdSlaveToggleListener(ExposureFragment f) {
        fragment = f;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        fragment.isoWheel.setSlavedWheel(b ? fragment.newIsoWheel.getWheel() : null);
        fragment.recalculateExposure();
    }
}
