/*
 * Shows the minimum aperture at the seek position as "f" followed by the value taken from
 * fragment.minApertures.
 */
package com.caltatro.exposurecalculator.app.preference;

import android.widget.SeekBar;
import android.widget.TextView;

class MinApertureSeekListener implements SeekBar.OnSeekBarChangeListener {

    final AperturePreferenceFragment fragment;
    final TextView label;

    MinApertureSeekListener(AperturePreferenceFragment fragment, TextView label) {
        this.fragment = fragment;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The int cast drops any fractional part, so a value of 22.0 shows as f22. progress must
        // be a valid minApertures index.
        label.setText("f" + (int) fragment.minApertures[progress]);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
