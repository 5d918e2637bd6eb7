package com.caltatro.exposurecalculator.app.fragment;

/**
 * Notifies the settings listener later on the list view's message queue.
 */
class PreferenceRefreshRunnable implements Runnable {
    final IntPreferenceChangeListener outer;

    PreferenceRefreshRunnable(IntPreferenceChangeListener intPreferenceChangeListener) {
        outer = intPreferenceChangeListener;
    }

    @Override
    public void run() {
        outer.fragment.restartListener.onChanged();
    }
}
