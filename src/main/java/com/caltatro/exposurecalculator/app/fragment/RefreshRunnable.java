/*
 * Recalculates the exposure when run, without checking wheelsReady, so it can be posted to the
 * fragment's handler.
 */
package com.caltatro.exposurecalculator.app.fragment;

class RefreshRunnable implements Runnable {
    final ExposureFragment fragment;

    RefreshRunnable(ExposureFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        fragment.recalculateExposure();
    }
}
