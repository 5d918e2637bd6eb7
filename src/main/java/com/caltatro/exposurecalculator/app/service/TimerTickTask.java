/*
 * Runs each countdown tick on the service handler. It recomputes the time left from the alarm time
 * and finishes the timer at zero. Otherwise it schedules the next tick on a whole second and
 * updates the progress bar, then reports to the client or stops a service that has no client.
 * Ticks come every second while a client listens or less than two minutes remain, otherwise every
 * 10 or 30 seconds.
 */
package com.caltatro.exposurecalculator.app.service;

import android.os.RemoteException;

import java.util.concurrent.TimeUnit;

class TimerTickTask implements Runnable {

    final TimerService service;

    TimerTickTask(final TimerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        long remaining = service.alarmTime - now;

        // round to nearest second
        service.remainingMillis = Math.round(remaining / 1000f) * 1000L;

        log.util.Logger.debug("Tick, remaining: %d", service.remainingMillis);

        if (service.remainingMillis < 0) {
            service.remainingMillis = 0;
        }

        if (service.remainingMillis == 0) {
            service.onTimerFinished();
        } else {

            // Example: 12480 ms left rounds to 12000 with a drift of 480, so the next tick in 1480
            // ms lands on 11000; 12600 ms rounds to 13000 with a drift of -400, so the next tick
            // comes in 600 ms.
            long drift = remaining - service.remainingMillis;
            log.util.Logger.debug("Drift: %d", drift);

            // Whole minutes, truncated, so 1 min 59 s still counts as under two.
            long minutes = TimeUnit.MINUTES.convert(service.remainingMillis, TimeUnit.MILLISECONDS);
            long nextTickTimeMillis;
            if (service.callback != null || minutes < 2) {
                nextTickTimeMillis = 1000;
            } else if (minutes < 10) {
                nextTickTimeMillis = 10000;
            } else {
                nextTickTimeMillis = 30000;
            }

            nextTickTimeMillis += drift;
            log.util.Logger.debug("Scheduling next tick in %dms", nextTickTimeMillis);
            service.nextTickTime = now + nextTickTimeMillis;
            service.handler.postDelayed(this, nextTickTimeMillis);

            // Percentage left: 0.1 * ms / s equals ms / (s * 1000) * 100, and adding 0.5 rounds
            // it; 30000 ms of 60 s gives 50.
            int progress = (int)(0.1f * service.remainingMillis / service.durationSeconds + 0.5f);

            if (service.notificationBuilder != null && service.remainingMillis > 0) {
                service.notificationBuilder.setProgress(100, Math.min(100, progress), false);
                service.notificationManager.notify(857870592, service.notificationBuilder.build());
            }
        }

        // After a finish, remainingMillis is 0 and the client receives that final tick.
        if (service.callback != null) {
            try {
                service.callback.onTick(service.remainingMillis);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // Without a client, a tick that reaches zero also stops the service.
            if (service.remainingMillis <= 0) {
                service.stopSelf();
            }
        }
    }
}
