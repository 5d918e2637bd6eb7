package com.caltatro.exposurecalculator.app.preference;

import android.widget.CompoundButton;

/**
 * Checking the number radio button disables and unchecks the fractional checkbox, so both options are never on
 * together.
 */
class NdCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final NdPreferenceFragment fragment;

    NdCheckedListener(NdPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.fractionalCheckBox.setEnabled(!isChecked);
        if (isChecked) {
            fragment.fractionalCheckBox.setChecked(false);
        }
    }
}
