package com.caltatro.exposurecalculator.app.fragment;

import android.view.WindowManager;

/**
 * Ends the countdown UI and lets the screen turn off again, unless the activity is already gone.
 */
class TimerFinishRunnable implements Runnable {

    final TickRunnable outer;

    TimerFinishRunnable(TickRunnable tickRunnable) {
        outer = tickRunnable;
    }

    @Override
    public void run() {
        if (outer.outer.fragment.getActivity() != null) {
            outer.outer.fragment.finishCountdown();
            outer.outer.fragment.getActivity().getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
