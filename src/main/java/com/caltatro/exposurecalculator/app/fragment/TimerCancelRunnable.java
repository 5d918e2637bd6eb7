package com.caltatro.exposurecalculator.app.fragment;

import android.view.WindowManager;

/**
 * Does the same cleanup as a finished timer, but for a cancelled one.
 */
class TimerCancelRunnable implements Runnable {

    final CountdownTimerCallback outer;

    TimerCancelRunnable(CountdownTimerCallback timerCallback) {
        outer = timerCallback;
    }

    @Override
    public void run() {
        if (outer.fragment.getActivity() != null) {
            outer.fragment.finishCountdown();
            outer.fragment.getActivity().getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
