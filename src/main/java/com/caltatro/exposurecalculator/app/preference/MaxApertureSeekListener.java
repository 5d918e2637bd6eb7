/*
 * Shows the maximum aperture at the seek bar's current position in a label, formatted with the
 * aperture_format string from the fragment's context.
 */
package com.caltatro.exposurecalculator.app.preference;

import android.widget.SeekBar;
import android.widget.TextView;

import com.caltatro.exposurecalculator.donate.R;

class MaxApertureSeekListener implements SeekBar.OnSeekBarChangeListener {

    final AperturePreferenceFragment fragment;
    final TextView label;

    MaxApertureSeekListener(AperturePreferenceFragment fragment, TextView label) {
        this.fragment = fragment;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress indexes fragment.maxApertures directly, so the seek bar's max must not exceed
        // that array's last index.
        label.setText(fragment.context.getString(R.string
                .aperture_format, fragment.maxApertures[progress]));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
