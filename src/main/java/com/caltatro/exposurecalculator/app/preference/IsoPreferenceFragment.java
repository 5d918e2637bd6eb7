/*
 * Reads the stored ISO range from AppPreferences, fills both bars from it and attaches listeners
 * that format the labels with one shared locale NumberFormat; the positive button in onClick
 * stores the selected entries. The layout slots are swapped: the slot with max ids holds the
 * minimum bar and label, and the min slot holds the maximum.
 */
package com.caltatro.exposurecalculator.app.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltatro.exposurecalculator.app.constants.ExposureValues;
import com.caltatro.exposurecalculator.donate.R;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * ISO range dialog: minSeekBar picks the lowest ISO from minIsoValues, maxSeekBar the highest from
 * maxIsoValues.
 */
public class IsoPreferenceFragment extends ThemedDialogPreference {

    private SeekBar maxSeekBar;
    private SeekBar minSeekBar;

    public IsoPreferenceFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);

        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Each bar has to index the array it was filled from.
            AppPreferences.getInstance().setIsoMaxValue(ExposureValues.maxIsoValues[this.maxSeekBar.getProgress()]);
            AppPreferences.getInstance().setIsoMinValue(ExposureValues.minIsoValues[this.minSeekBar.getProgress()]);
        }
    }

    @Override
    protected View onCreateDialogView() {
        View dialogView = View.inflate(getContext(), R.layout.preference_shutter_speeds, null);
        ((TextView) dialogView.findViewById(R.id.pref_max_message)).setText(R.string.min_iso_value);
        ((TextView) dialogView.findViewById(R.id.pref_min_message)).setText(R.string.max_iso_value);
        // This label sits under the min_iso_value message and shows the minimum, matching
        // minSeekBar bound to pref_max_seekbar.
        TextView seekValue = (TextView) dialogView.findViewById(R.id.pref_max_shutter);
        final int minIso = AppPreferences.getInstance().getIsoMinValue();
        int iso = 0;
        this.minSeekBar = (SeekBar) dialogView.findViewById(R.id.pref_max_seekbar);
        this.minSeekBar.setMax(ExposureValues.minIsoValues.length - 1);
        // ISO values match exactly; a stored value missing from the table leaves the bar at index
        // 0.
        for (int i = 0; i < ExposureValues.minIsoValues.length; ++i) {
            if (ExposureValues.minIsoValues[i] == minIso) {
                iso = i;
                break;
            }
        }
        this.minSeekBar.setProgress(iso);
        // Locale grouping, so 1600 reads 1,600 in an English locale.
        final NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        seekValue.setText(numberFormat.format(ExposureValues.minIsoValues[iso]));

        // The listener gets the same label and formatter, so dragging formats the same way as the
        // initial text.
        this.minSeekBar.setOnSeekBarChangeListener(new MinIsoSeekListener(this, seekValue, numberFormat));

        seekValue = (TextView) dialogView.findViewById(R.id.pref_min_shutter);
        final int maxIso = AppPreferences.getInstance().getIsoMaxValue();
        iso = 0;
        // The maximum lives in the layout's min slot.
        this.maxSeekBar = (SeekBar) dialogView.findViewById(R.id.pref_min_seekbar);
        this.maxSeekBar.setMax(ExposureValues.maxIsoValues.length - 1);
        for (int i = 0; i < ExposureValues.maxIsoValues.length; ++i) {
            if (ExposureValues.maxIsoValues[i] == maxIso) {
                iso = i;
                break;
            }
        }
        this.maxSeekBar.setProgress(iso);
        seekValue.setText(numberFormat.format(ExposureValues.maxIsoValues[iso]));
        this.maxSeekBar.setOnSeekBarChangeListener(new MaxIsoSeekListener(this, seekValue, numberFormat));

        return dialogView;
    }

}
