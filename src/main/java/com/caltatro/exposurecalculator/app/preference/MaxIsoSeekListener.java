/*
 * Keeps a label in step with the maximum-ISO seek bar, formatting the chosen value with the
 * NumberFormat the fragment passes in. It reacts only to progress changes, and the touch callbacks
 * do nothing.
 */
package com.caltatro.exposurecalculator.app.preference;

import android.widget.SeekBar;
import android.widget.TextView;

import com.caltatro.exposurecalculator.app.constants.ExposureValues;

import java.text.NumberFormat;

/**
 * Like MinIsoSeekListener, but reads maxIsoValues, so the seek bar max must follow that
 * array's length.
 */
class MaxIsoSeekListener implements SeekBar.OnSeekBarChangeListener {

    final IsoPreferenceFragment fragment;
    final TextView label;
    final NumberFormat format;

    MaxIsoSeekListener(IsoPreferenceFragment fragment, TextView label, NumberFormat format) {
        this.fragment = fragment;
        this.label = label;
        this.format = format;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for setProgress calls made after the listener is attached as well as for drags, so
        // the label follows changes made in code too.
        label.setText(format.format(ExposureValues.maxIsoValues[progress]));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
