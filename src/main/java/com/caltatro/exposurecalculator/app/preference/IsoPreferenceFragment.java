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
 * ISO range dialog. The seek bar names are crossed: maxSeekBar uses minIsoValues, and minSeekBar
 * uses maxIsoValues.
 */
public class IsoPreferenceFragment extends ThemedDialogPreference {

    private SeekBar minSeekBar;
    private SeekBar maxSeekBar;

    public IsoPreferenceFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);

        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Each bar has to index the array it was filled from: minSeekBar uses maxIsoValues and
            // maxSeekBar uses minIsoValues.
            AppPreferences.getInstance().setIsoMaxValue(ExposureValues.maxIsoValues[this.minSeekBar.getProgress()]);
            AppPreferences.getInstance().setIsoMinValue(ExposureValues.minIsoValues[this.maxSeekBar.getProgress()]);
        }
    }

    @Override
    protected View onCreateDialogView() {
        View dialogView = View.inflate(getContext(), R.layout.preference_shutter_speeds, null);
        ((TextView) dialogView.findViewById(R.id.pref_max_message)).setText(R.string.min_iso_value);
        ((TextView) dialogView.findViewById(R.id.pref_min_message)).setText(R.string.max_iso_value);
        TextView seekValue = (TextView) dialogView.findViewById(R.id.pref_max_shutter);
        final int maxIso = AppPreferences.getInstance().getIsoMinValue();
        int iso = 0;
        this.maxSeekBar = (SeekBar) dialogView.findViewById(R.id.pref_max_seekbar);
        this.maxSeekBar.setMax(ExposureValues.minIsoValues.length - 1);
        for (int i = 0; i < ExposureValues.minIsoValues.length; ++i) {
            // With no exact match to the stored value, the bar falls back to index 0.
            if (ExposureValues.minIsoValues[i] == maxIso) {
                iso = i;
                break;
            }
        }
        this.maxSeekBar.setProgress(iso);
        // Locale grouping, for example 3200 shows as "3,200" in English.
        final NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        final int isoValue = ExposureValues.minIsoValues[iso];
        seekValue.setText(numberFormat.format(isoValue));

        this.maxSeekBar.setOnSeekBarChangeListener(new IsoSeekListener(this, seekValue, numberFormat));

        seekValue = (TextView) dialogView.findViewById(R.id.pref_min_shutter);
        final int minIso = AppPreferences.getInstance().getIsoMaxValue();
        iso = 0;
        this.minSeekBar = (SeekBar) dialogView.findViewById(R.id.pref_min_seekbar);
        this.minSeekBar.setMax(ExposureValues.maxIsoValues.length - 1);
        for (int i = 0; i < ExposureValues.maxIsoValues.length; ++i) {
            if (ExposureValues.maxIsoValues[i] == minIso) {
                iso = i;
                break;
            }
        }
        this.minSeekBar.setProgress(iso);
        final int minValue = ExposureValues.maxIsoValues[iso];
        seekValue.setText(numberFormat.format(minValue));
        this.minSeekBar.setOnSeekBarChangeListener(new IsoSecondarySeekListener(this, seekValue, numberFormat));

        return dialogView;
    }

}
