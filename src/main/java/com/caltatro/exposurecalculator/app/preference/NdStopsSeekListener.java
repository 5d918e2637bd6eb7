/*
 * Labels the ND stops seek bar with a stop count formatted through nd_stops_formatter.
 */
package com.caltatro.exposurecalculator.app.preference;

import android.widget.SeekBar;
import android.widget.TextView;

import com.caltatro.exposurecalculator.donate.R;

class NdStopsSeekListener implements SeekBar.OnSeekBarChangeListener {

    final NdPreferenceFragment fragment;
    final TextView label;

    NdStopsSeekListener(NdPreferenceFragment fragment, TextView label) {
        this.fragment = fragment;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A SeekBar starts at 0, so the shown count is progress plus 3. Progress 0 shows 3 and
        // progress 24 shows 27.
        label.setText(fragment.context.getString(R.string.nd_stops_formatter, progress + 3));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
