/*
 * Posts a settings refresh when a string-valued integer preference changes to something other than
 * the fragment's current theme. It returns true, so the new value is saved in every case.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.preference.Preference;

class IntPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment fragment;

    IntPreferenceChangeListener(SettingsFragment f) {
        fragment = f;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String str = (String) newValue;
        // Text that cannot be parsed counts as 0, so "abc" triggers a refresh only if currentTheme
        // is not 0.
        int newIntValue = 0;
        try {
            newIntValue = Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            //ignore
        }
        if (newIntValue != fragment.currentTheme) {
            fragment.handler.post(new PreferenceRefreshRunnable(this));
        }
        return true;
    }
}
