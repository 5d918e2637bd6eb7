/*
 * Shows one tick on the UI thread. On non-tablets the text size is set from the whole hours left
 * (5,400,000 ms gives 1), and the button text shows the formatted time.
 */
package com.caltatro.exposurecalculator.app.fragment;

import java.util.concurrent.TimeUnit;

class TickRunnable implements Runnable {
    final CountdownTimerCallback timerCallback;
    final long remainingMillis;

    TickRunnable(CountdownTimerCallback t, long ms) {
        timerCallback = t;
        remainingMillis = ms;
    }

    @Override
    public void run() {
        if (!timerCallback.fragment.isTablet) {
            long hours = TimeUnit.HOURS.convert(remainingMillis, TimeUnit.MILLISECONDS);
            timerCallback.fragment.setCountdownTextSize(hours);
        }
        timerCallback.fragment.countdownButton.setText(timerCallback.fragment.formatRemaining(remainingMillis));
        // At zero the finish is posted 100 ms later, so the zero reading is shown first.
        if (remainingMillis == 0) {
            timerCallback.fragment.handler.postDelayed(new TimerFinishRunnable(this), 100);
        }
    }
}
