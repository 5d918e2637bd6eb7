/*
 * Saves the day/night choice made in the theme dialog: night maps to 1, auto to 2, and any other
 * checked button to 0.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.widget.RadioGroup;

import com.caltatro.exposurecalculator.app.preference.AppPreferences;
import com.caltatro.exposurecalculator.donate.R;

class ThemeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final ThemeDialogFragment fragment;
    final int currentTheme;

    ThemeCheckedListener(ThemeDialogFragment themeDialogFragment, int mode) {
        fragment = themeDialogFragment;
        currentTheme = mode;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        int mode;
        // The group's checked id is read here instead of the callback's argument.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.night:
                mode = 1;
                break;
            case R.id.auto:
                mode = 2;
                break;
            default:
                mode = 0;
                break;
        }
        // Only a change from the theme the dialog opened with is saved and triggers a restart; the
        // dialog closes in every case.
        if (mode != currentTheme) {
            AppPreferences.getInstance().setDayNightMode(mode);
            fragment.restartListener.onChanged();
        }
        fragment.dismiss();
    }
}
