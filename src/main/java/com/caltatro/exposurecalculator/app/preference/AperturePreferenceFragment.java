/*
 * Dialog preference for the usable aperture range, reusing the shutter-speed layout with two seek
 * bars. onCreateDialogView picks the max and min aperture tables for the stops setting, places
 * each bar on the stored value and attaches listeners that update the labels; the positive button
 * then saves the two selected table entries under that same stops setting.
 */
package com.caltatro.exposurecalculator.app.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltatro.exposurecalculator.app.constants.ExposureValues;
import com.caltatro.exposurecalculator.donate.R;

public class AperturePreferenceFragment extends ThemedDialogPreference {

    private SeekBar maxSeekBar;
    private SeekBar minSeekBar;
    final Context context;
    /**
     * Tables chosen in onCreateDialogView; onClick and the seek listeners index them by bar
     * progress.
     */
    float[] maxApertures;
    float[] minApertures;
    /**
     * Stops setting the tables were chosen for, so saving writes to the same setting they were
     * read from.
     */
    private int apertureType;

    public AperturePreferenceFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AppPreferences.getInstance().setApertureMaxValue(this.maxApertures[this.maxSeekBar.getProgress()], this.apertureType);
            AppPreferences.getInstance().setApertureMinValue(this.minApertures[this.minSeekBar.getProgress()], this.apertureType);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected View onCreateDialogView() {
        View dialogView = View.inflate(getContext(), R.layout.preference_shutter_speeds, null);
        ((TextView) dialogView.findViewById(R.id.pref_max_message)).setText(R.string.max_aperture_value);
        ((TextView) dialogView.findViewById(R.id.pref_min_message)).setText(R.string.min_aperture_value);
        TextView seekValue = (TextView) dialogView.findViewById(R.id.pref_max_shutter);

        apertureType = AppPreferences.getInstance().getStops();
        // Stops 1 and 2 have their own tables; any other value uses the default ones.
        switch (apertureType) {
            case 1:
                maxApertures = ExposureValues.maxAperturesType1;
                minApertures = ExposureValues.minAperturesType1;
                break;
            case 2:
                maxApertures = ExposureValues.maxAperturesType2;
                minApertures = ExposureValues.minAperturesType2;
                break;
            default:
                maxApertures = ExposureValues.maxApertures;
                minApertures = ExposureValues.minApertures;
                break;
        }

        final float maxAperture = AppPreferences.getInstance().getApertureMaxValue(apertureType);
        int apertureIndex = 0;
        maxSeekBar = (SeekBar) dialogView.findViewById(R.id.pref_max_seekbar);
        // Max is length minus one so each progress step maps to exactly one entry, e.g. 12 entries
        // give progress 0 to 11.
        maxSeekBar.setMax(maxApertures.length - 1);
        for (int i = 0; i < maxApertures.length; ++i) {
            // Floats are matched within 0.01 instead of exactly; if no entry is that close the bar
            // starts at index 0.
            if (Math.abs(maxApertures[i] - maxAperture) < 0.01f) {
                apertureIndex = i;
                break;
            }
        }
        maxSeekBar.setProgress(apertureIndex);
        float aperture = maxApertures[apertureIndex];
        seekValue.setText(context.getString(R.string.aperture_format, aperture));

        maxSeekBar.setOnSeekBarChangeListener(new MaxApertureSeekListener(this, seekValue));

        // The same label variable is reused for the min bar's text view.
        seekValue = (TextView) dialogView.findViewById(R.id.pref_min_shutter);
        final float minAperture = AppPreferences.getInstance().getApertureMinValue(apertureType);
        apertureIndex = 0;
        minSeekBar = (SeekBar) dialogView.findViewById(R.id.pref_min_seekbar);
        minSeekBar.setMax(minApertures.length - 1);
        for (int i = 0; i < minApertures.length; ++i) {
            if (Math.abs(minApertures[i] - minAperture) < 0.01f) {
                apertureIndex = i;
                break;
            }
        }
        minSeekBar.setProgress(apertureIndex);
        aperture = minApertures[apertureIndex];
        // The min label truncates to a whole number, so 22.0 shows as f22 and 5.6 would show as
        // f5.
        seekValue.setText("f" + (int) aperture);
        minSeekBar.setOnSeekBarChangeListener(new MinApertureSeekListener(this, seekValue));

        return dialogView;
    }
}
