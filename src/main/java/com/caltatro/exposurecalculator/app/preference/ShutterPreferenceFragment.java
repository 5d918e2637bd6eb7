/*
 * A dialog preference for the maximum shutter speed and the camera type. onCreateDialogView()
 * inflates the shared shutter layout, hides its minimum-value widgets, shows the camera type radio
 * group, and presets both controls from AppPreferences. When the positive button closes the
 * dialog, onClick() writes the speed at the seek position and the type for the checked radio
 * button back to AppPreferences, and other buttons leave storage unchanged. Both widget fields are
 * assigned in onCreateDialogView(), so onClick() depends on that having run first.
 */
package com.caltatro.exposurecalculator.app.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltatro.exposurecalculator.app.constants.ExposureValues;
import com.caltatro.exposurecalculator.donate.R;

@SuppressWarnings("WeakerAccess")
public class ShutterPreferenceFragment extends ThemedDialogPreference {

    /**
     * Kept so that ShutterSeekListener can format its label through it.
     */
    final Context context;
    private SeekBar shutterSeekBar;
    private RadioGroup typeRadioGroup;

    @SuppressWarnings("UnusedDeclaration")
    public ShutterPreferenceFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AppPreferences preferences = AppPreferences.getInstance();
            // The seek bar position is an index into maxShutterValues; the value stored is the speed
            // itself, not its index.
            preferences.setShutterMaxValue(ExposureValues.maxShutterValues[shutterSeekBar.getProgress()]);
            int typeId;
            // The canon button stores 0. The nikon button, any other id and no selection (-1) all
            // store 1.
            switch (typeRadioGroup.getCheckedRadioButtonId()) {
                case R.id.pref_radio_nikon:
                default:
                    typeId = 1;
                    break;
                case R.id.pref_radio_canon:
                    typeId = 0;
                    break;
            }
            preferences.setCameraType(typeId);
        }
    }

    @Override
    protected View onCreateDialogView() {
        View view = View.inflate(getContext(), R.layout.preference_shutter_speeds, null);

        // initialize shutter speed widgets
        final TextView shutterValue = view.findViewById(R.id.pref_max_shutter);
        int maxShutter = AppPreferences.getInstance().getShutterMaxValue();
        shutterSeekBar = view.findViewById(R.id.pref_max_seekbar);
        // Positions run from 0 to length - 1, so every progress is a valid maxShutterValues index.
        shutterSeekBar.setMax(ExposureValues.maxShutterValues.length - 1);
        // A linear search for the stored speed. When the speed is not in the array the bar starts
        // at position 0, and confirming the dialog would store that entry.
        int index = 0;
        for (int i = 0; i < ExposureValues.maxShutterValues.length; i++) {
            if (ExposureValues.maxShutterValues[i] == maxShutter) {
                index = i;
                break;
            }
        }
        shutterSeekBar.setProgress(index);
        // The label is set here because the listener is attached only on the next line, so the
        // setProgress call above does not reach it.
        shutterValue.setText(context.getString(R.string.shutter_formatter, ExposureValues.maxShutterValues[index]));
        shutterSeekBar.setOnSeekBarChangeListener(new ShutterSeekListener(this, shutterValue));

        // This dialog sets only a maximum, so the layout's minimum label and message are hidden.
        TextView minShutterValue = view.findViewById(R.id.pref_min_shutter);
        minShutterValue.setVisibility(View.GONE);
        view.findViewById(R.id.pref_min_message).setVisibility(View.GONE);

        view.findViewById(R.id.pref_type_title).setVisibility(View.VISIBLE);
        typeRadioGroup = view.findViewById(R.id.pref_type_radio_group);
        typeRadioGroup.setVisibility(View.VISIBLE);

        // A stored 0 checks canon and any other value checks nikon, which matches the mapping
        // onClick() uses to write the type.
        switch (AppPreferences.getInstance().getCameraType()) {
            default:
                RadioButton nikon = view.findViewById(R.id.pref_radio_nikon);
                nikon.setChecked(true);
                break;
            case 0:
                RadioButton canon = view.findViewById(R.id.pref_radio_canon);
                canon.setChecked(true);
                break;
        }

        return view;
    }
}
