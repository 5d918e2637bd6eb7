package com.caltatro.exposurecalculator.app.fragment;

/**
 * Recalculates only while wheelsReady is set, so posted refreshes do nothing otherwise.
 */
class PendingRefreshRunnable implements Runnable {

    final ExposureFragment fragment;

    PendingRefreshRunnable(ExposureFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        if (fragment.wheelsReady) {
            fragment.recalculateExposure();
        }
    }
}
