/*
 * Ends the countdown after the final tick and clears the keep-screen-on window flag. It does
 * nothing if the fragment has lost its activity by the time it runs.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.view.WindowManager;

class TimerFinishRunnable implements Runnable {

    final TickRunnable tickRunnable;

    TimerFinishRunnable(TickRunnable tickRunnable) {
        this.tickRunnable = tickRunnable;
    }

    @Override
    public void run() {
        if (tickRunnable.timerCallback.fragment.getActivity() != null) {
            tickRunnable.timerCallback.fragment.finishCountdown();
            tickRunnable.timerCallback.fragment.getActivity().getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
