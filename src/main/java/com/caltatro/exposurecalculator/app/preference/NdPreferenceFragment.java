/*
 * Dialog preference for ND filter settings: a seek bar for the maximum stops, check boxes for
 * negative and fractional values, and a radio group for the display mode. onCreateDialogView loads
 * all of them from AppPreferences and the positive button writes them back, with the seek bar
 * progress stored as is and shown plus three.
 */
package com.caltatro.exposurecalculator.app.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltatro.exposurecalculator.donate.R;

public class NdPreferenceFragment extends ThemedDialogPreference {

    private SeekBar ndSeekBar;
    private CheckBox negativeCheckBox;
    CheckBox fractionalCheckBox;
    private RadioGroup radioGroup;
    /**
     * Used to format the stops label.
     */
    final Context context;

    public NdPreferenceFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AppPreferences prefs = AppPreferences.getInstance();
            // Progress is stored unshifted; the plus-three offset applies only to the label.
            prefs.setNdMaxValue(this.ndSeekBar.getProgress());
            int mode = 0;
            // Density maps to 2, number to 1, and the stop button or no selection leaves 0.
            switch (this.radioGroup.getCheckedRadioButtonId()) {
                case R.id.pref_nd_radio_density:
                    mode = 2;
                    break;
                case R.id.pref_nd_radio_number:
                    // Number mode forces fractional off before the check box is read below, so
                    // mode 1 always saves fractional as false.
                    this.fractionalCheckBox.setEnabled(false);
                    this.fractionalCheckBox.setChecked(false);
                    mode = 1;
                    break;
            }
            prefs.setNdFilterMode(mode);
            prefs.setNegativeNd(this.negativeCheckBox.isChecked());
            prefs.setFractionalNd(this.fractionalCheckBox.isChecked());
        }
    }

    @Override
    protected View onCreateDialogView() {
        View dialogView = View.inflate(getContext(), R.layout.preference_max_nd_value, null);

        TextView seekValue = (TextView) dialogView.findViewById(R.id.pref_nd_stops);
        final int maxNdStops = AppPreferences.getInstance().getNdMaxValue();
        // A stored 7 displays as 10 stops.
        seekValue.setText(this.context.getString(R.string.nd_stops_formatter, maxNdStops + 3));

        this.ndSeekBar = (SeekBar) dialogView.findViewById(R.id.pref_nd_seekbar);
        this.ndSeekBar.setProgress(maxNdStops);
        this.ndSeekBar.setOnSeekBarChangeListener(new NdStopsSeekListener(this, seekValue));

        AppPreferences prefs = AppPreferences.getInstance();

        this.negativeCheckBox = (CheckBox) dialogView.findViewById(R.id.pref_nd_negative);
        this.negativeCheckBox.setChecked(prefs.isNegativeNd());

        this.fractionalCheckBox = (CheckBox) dialogView.findViewById(R.id.pref_nd_fractional);
        this.fractionalCheckBox.setChecked(prefs.isFractionalNd());

        this.radioGroup = (RadioGroup) dialogView.findViewById(R.id.pref_nd_radio_group);

        RadioButton numberButton = (RadioButton) dialogView.findViewById(R.id.pref_nd_radio_number);
        // The listener is attached before the radio state is restored, so checking the number
        // button below already reaches it.
        numberButton.setOnCheckedChangeListener(new NdCheckedListener(this));
        // Mode values mirror onClick: 1 is number, 2 density, anything else stops.
        switch (prefs.getNdFilterMode()) {
            case 1:
                numberButton.setChecked(true);
                break;
            case 2:
                RadioButton densityButton = (RadioButton) dialogView.findViewById(R.id.pref_nd_radio_density);
                densityButton.setChecked(true);
                break;
            default:
                RadioButton stopsButton = (RadioButton) dialogView.findViewById(R.id.pref_nd_radio_stop);
                stopsButton.setChecked(true);
        }

        return dialogView;
    }
}
