/*
 * Receives timer callbacks, which may arrive off the UI thread, and hands them to the fragment's
 * UI. Cancellation goes through the fragment's handler, and ticks go through runOnUiThread.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.os.IBinder;

import log.util.Logger;

class CountdownTimerCallback implements com.caltatro.exposurecalculator.app.service.TimerCallback {
    final ExposureFragment fragment;

    CountdownTimerCallback(ExposureFragment f) {
        fragment = f;
    }

    @Override
    public void onTimerCancelled() {
        Logger.debug("Timer onCancel");
        fragment.handler.post(new TimerCancelRunnable(this));
    }

    @Override
    public void onTick(long ms) {
        Logger.debug("Tick, remaining: %d", ms);
        // A tick that arrives while the fragment has no activity is dropped, not queued.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new TickRunnable(this, ms));
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
