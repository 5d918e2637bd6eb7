package com.caltatro.exposurecalculator.app.activity;

/**
 * Implemented by the host activity; a setting that needs a new theme calls it to restart the
 * activity.
 */
public interface Restartable {
    /**
     * Restarts the activity so that a changed theme setting takes effect.
     */
    void onChanged();
}
