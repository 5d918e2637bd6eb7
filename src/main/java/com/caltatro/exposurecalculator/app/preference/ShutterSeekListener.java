/*
 * Keeps the maximum-shutter label of ShutterPreferenceFragment in step with its seek bar,
 * formatting the value through shutter_formatter and the fragment's context.
 */
package com.caltatro.exposurecalculator.app.preference;

import android.widget.SeekBar;
import android.widget.TextView;

import com.caltatro.exposurecalculator.app.constants.ExposureValues;
import com.caltatro.exposurecalculator.donate.R;

/**
 * Shows the shutter speed at the seek position; progress must index into maxShutterValues.
 */
class ShutterSeekListener implements SeekBar.OnSeekBarChangeListener {

    final ShutterPreferenceFragment fragment;
    final TextView label;

    ShutterSeekListener(ShutterPreferenceFragment fragment, TextView label) {
        this.fragment = fragment;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Uses the same array and format string as the fragment's initial label, so the value
        // shown while dragging matches the first display. It also fires for programmatic changes
        // once attached.
        label.setText(fragment.context.getString(R.string.shutter_formatter, ExposureValues.maxShutterValues[progress]));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
