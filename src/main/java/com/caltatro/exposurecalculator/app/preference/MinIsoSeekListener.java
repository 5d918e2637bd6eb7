/*
 * Copies the minimum-ISO seek bar's position into a text label by reading
 * ExposureValues.minIsoValues at the current progress. The fragment field is held, but the label
 * text depends only on progress and the format.
 */
package com.caltatro.exposurecalculator.app.preference;

import android.widget.SeekBar;
import android.widget.TextView;

import com.caltatro.exposurecalculator.app.constants.ExposureValues;

import java.text.NumberFormat;

/**
 * Shows the ISO value at the seek position with the shared NumberFormat; progress must be a valid
 * minIsoValues index.
 */
class MinIsoSeekListener implements SeekBar.OnSeekBarChangeListener {

    final IsoPreferenceFragment fragment;
    final TextView label;
    final NumberFormat format;

    MinIsoSeekListener(IsoPreferenceFragment fragment, TextView label, NumberFormat format) {
        this.fragment = fragment;
        this.label = label;
        this.format = format;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Also runs, with fromUser false, for setProgress calls made after attachment, and the
        // label is updated the same way in both cases.
        label.setText(format.format(ExposureValues.minIsoValues[progress]));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
