/*
 * Forwards the alarm broadcast to TimerService as an explicit start-service intent. The intent
 * carries the expiry action that onStartCommand checks, so the service can finish the countdown
 * when no client is registered.
 */
package com.caltatro.exposurecalculator.app.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class TimerExpiredReceiver extends BroadcastReceiver {
    public TimerExpiredReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Send the intent to the service
        Intent timerExpired = new Intent("com.caltatro.exposurecalculator.service.TIMER_EXPIRED_ACTION");
        // Naming the component makes the intent explicit, and startService recreates the service
        // if it had stopped.
        timerExpired.setComponent(new ComponentName(context, TimerService.class));
        context.startService(timerExpired);
    }
}
