/*
 * Posted by IntPreferenceChangeListener so that the settings fragment's restart listener runs
 * later, outside the preference change callback.
 */
package com.caltatro.exposurecalculator.app.fragment;

class PreferenceRefreshRunnable implements Runnable {
    final IntPreferenceChangeListener preferenceListener;

    PreferenceRefreshRunnable(IntPreferenceChangeListener intPreferenceChangeListener) {
        preferenceListener = intPreferenceChangeListener;
    }

    @Override
    public void run() {
        preferenceListener.fragment.restartListener.onChanged();
    }
}
