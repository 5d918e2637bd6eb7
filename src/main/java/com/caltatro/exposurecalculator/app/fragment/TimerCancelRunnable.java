/*
 * Ends the countdown after the timer is cancelled and clears the keep-screen-on window flag.
 * Nothing happens if the fragment has lost its activity by the time this runs.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.view.WindowManager;

class TimerCancelRunnable implements Runnable {

    final CountdownTimerCallback timerCallback;

    TimerCancelRunnable(CountdownTimerCallback timerCallback) {
        this.timerCallback = timerCallback;
    }

    @Override
    public void run() {
        if (timerCallback.fragment.getActivity() != null) {
            timerCallback.fragment.finishCountdown();
            timerCallback.fragment.getActivity().getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
