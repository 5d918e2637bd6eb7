/*
 * Runs a wall-clock countdown that keeps going without a bound client. startTimer records the
 * alarm time, sets an AlarmManager wake-up, posts the first tick and shows an ongoing progress
 * notification. TimerTickTask then recomputes the remaining time on the handler and reports it to
 * a registered callback, while the alarm broadcast comes back through TimerExpiredReceiver into
 * onStartCommand. onTimerFinished plays the chosen sound, vibrates, offers a restart and stops the
 * service when no client is registered. Timer state lives in package-private fields that
 * LocalTimerService and TimerTickTask read and write directly.
 */
package com.caltatro.exposurecalculator.app.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.app.preference.AppPreferences;
import com.caltatro.exposurecalculator.donate.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimerService extends Service {


    /**
     * Client callback set through the binder. Null means no client is registered, which changes
     * tick spacing, finish handling and whether a restart notification appears.
     */
    TimerCallback callback;

    /**
     * A single shared instance, because the handler removes pending ticks by identity in the
     * cancel, finish and register paths.
     */
    final Runnable tickRunnable = new TimerTickTask(this);
    /**
     * Created when the service is constructed, so ticks run on that thread's looper, which is the
     * main thread for services.
     */
    final Handler handler = new Handler();
    NotificationManager notificationManager;
    /**
     * True from startTimer until cancelTimer or onTimerFinished, and it guards the cancelling of
     * an alarm that was never set.
     */
    boolean running;
    /**
     * Milliseconds left, in whole seconds, as last computed for a client.
     */
    long remainingMillis;
    NotificationCompat.Builder notificationBuilder;
    long startTime;
    /**
     * Wall-clock time in milliseconds at which the countdown ends; each tick derives the remaining
     * time from it instead of counting down.
     */
    long alarmTime;
    long nextTickTime;
    /**
     * Length of the last started countdown in seconds, used for the progress percentage and the
     * restart offer.
     */
    long durationSeconds;
    /**
     * Broadcast that AlarmManager fires at alarmTime, built with the same request code and action
     * in onCreate and startTimer.
     */
    private PendingIntent alarmIntent;
    private final TimerServiceStub binder = new LocalTimerService(this);

    /**
     * Vibrator timing in milliseconds, alternating off and on from a zero delay: three 300 ms
     * pulses separated by 200 ms pauses.
     */
    private static final long[] vibratePattern = {0, 300, 200, 300, 200, 300};

    public TimerService() {

    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Created up front so alarmIntent is non-null from the moment the service exists.
        alarmIntent = PendingIntent.getBroadcast(this, 287454020, new Intent("com.caltatro.exposurecalculator.receiver.TIMER_EXPIRED_ACTION"),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Same-process clients get the stub itself, and TimerServiceStub.asInterface returns that
        // object without parceling.
        return binder;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {

        log.util.Logger.debug("server start");

        // A system restart of a sticky service can deliver a null intent, so every action check
        // sits behind this guard.
        if (intent != null) {
            String action = intent.getAction();

            // With a client registered, ticks run every second and finish the timer themselves, so
            // the alarm drives the finish only when nobody is listening.
            if ("com.caltatro.exposurecalculator.service.TIMER_EXPIRED_ACTION".equals(action) && callback == null) {
                onTimerFinished();
            }

            if ("com.caltatro.exposurecalculator.service.RESTART_TIMER_ACTION".equals(action)) {
                // The extra holds seconds, as written by showRestartNotification; zero or a
                // missing extra starts nothing.
                long restartDuration = intent.getLongExtra("timer_value", 0);
                if (restartDuration > 0) {
                    startTimer(restartDuration);
                }
            } else if ("com.caltatro.exposurecalculator.service.CANCEL_TIMER_ACTION".equals(action)) {
                // Cancels first, then tells any client so it can reset; a RemoteException from a
                // client that has gone away is ignored.
                cancelTimer();
                if (callback != null) {
                    try {
                        callback.onTimerCancelled();
                    } catch (RemoteException e) {
                        // ignore
                    }
                }
            }

        }

        // Asks the system to recreate the service if it is killed while still started.
        return START_STICKY;
    }

    /**
     * Offers a restart only when no client is registered and a countdown length is known;
     * otherwise nothing is posted.
     */
    private void showRestartNotification(boolean clientBound) {
        if (!clientBound && durationSeconds > 0) {

            // Show a notification
            Intent resultIntent = new Intent(this, MainActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            Intent restartIntent = new Intent(this, TimerService.class);
            restartIntent.setAction("com.caltatro.exposurecalculator.service.RESTART_TIMER_ACTION");
            restartIntent.putExtra("restart", true);
            // The extra holds seconds, so onStartCommand can pass it straight to startTimer.
            restartIntent.putExtra("timer_value", durationSeconds);

            // The fixed request code with FLAG_CANCEL_CURRENT replaces any earlier restart intent,
            // so the button carries the latest duration.
            PendingIntent restartPending = PendingIntent
                    .getService(this, 571556915, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Action restartAction = new NotificationCompat.Action.Builder(R.drawable.ic_refresh_white_48dp,
                    getString(R.string.restart, formatDuration()), restartPending).build();

            // Background image for the wearable extension of the notification.
            Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.wear_icon);
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_notification_white_24dp)
                            .setContentTitle(getString(R.string.exposure_app_name))
                            .setContentText(getString(R.string.countdown_finished))
                            .setCategory(NotificationCompat.CATEGORY_ALARM)

                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setAutoCancel(true)
                            .addAction(restartAction)

                            .extend(new NotificationCompat.WearableExtender().addAction(restartAction).setHintHideIcon(true).setBackground(backgroundBitmap))

                            .setContentIntent(pendingIntent);

            // A fixed id, so that startTimer can remove this notice when a new countdown starts.
            notificationManager.notify(1144201745, builder.build());
        }
    }

    /**
     * Builds the ongoing progress notification and keeps its builder in notificationBuilder, so
     * TimerTickTask can update the bar without rebuilding it.
     */
    private void showProgressNotification() {
        // Initial notification
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent cancelIntent = new Intent(this, TimerService.class);
        cancelIntent.setAction("com.caltatro.exposurecalculator.service.CANCEL_TIMER_ACTION");

        // The Cancel action starts this service with the cancel action, which onStartCommand
        // handles.
        PendingIntent cancelPending = PendingIntent.getService(this, 860098850, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Action cancelAction = new NotificationCompat.Action.Builder(R.drawable.ic_clear_white_24dp,
                getString(R.string.alert_dialog_cancel), cancelPending).build();

        notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_notification_white_24dp)
                        .setContentTitle(getString(R.string.exposure_app_name))
                        .setContentText(getString(R.string.timer_running))
                        .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setOngoing(true)
                        .setContentIntent(pendingIntent)
                        .addAction(cancelAction)
        ;

        // Starts full at 100 percent, and ticks lower it as time runs out.
        notificationBuilder.setProgress(100, 100, false);
        // Ticks update this same id, and cancelTimer and onTimerFinished remove it.
        notificationManager.notify(857870592, notificationBuilder.build());
    }

    /**
     * Renders durationSeconds at a precision that drops as the length grows: days and hours, hours
     * and minutes, minutes with optional seconds, or bare seconds in brackets.
     */
    private String formatDuration() {
        String total;

        int hours = (int)TimeUnit.HOURS.convert(durationSeconds, TimeUnit.SECONDS);
        int days = (int)TimeUnit.DAYS.convert(durationSeconds, TimeUnit.SECONDS);
        if (days > 0) {
            // Example: 90061 s gives days 1 and hours 25 % 24 = 1; minutes 1501 % 60 = 1 is not
            // over 30, so the label shows 1 day 1 hour.
            hours = (int)(TimeUnit.HOURS.convert(durationSeconds, TimeUnit.SECONDS) % 24);
            int min = (int)(((durationSeconds / 60) % 60));
            // More than 30 leftover minutes round the hour up, and reaching 24 hours carries into
            // a day.
            if (min > 30) {
                hours++;
                if (hours == 24) {
                    days++;
                    hours = 0;
                }
            }
            total = getString(R.string.service_shutter_day_hour, days, hours);
        } else if (hours > 0) {
            int minute = (int)((durationSeconds / 60) % 60);
            // Example: 3700 s gives hours 1, minute 1 and second 40, which rounds up to 1 hour 2
            // minutes.
            int second = (int)(durationSeconds % 60);
            if (second > 30) {
                // round up
                minute++;
                if (minute == 60) {
                    hours++;
                    minute = 0;
                }
            }
            total = getString(R.string.service_shutter_hour_min, hours, minute);
        } else {
            int minute = (int) (durationSeconds / 60);
            int second = (int) (durationSeconds % 60);
            // Example: 125 s shows 2 minutes 5 seconds, 120 s drops the seconds, and 45 s takes
            // the bracketed seconds form.
            if (minute > 0) {
                if (second == 0) {
                    total = getString(R.string.service_shutter_min, minute);
                } else {
                    total = getString(R.string.service_shutter_min_sec, minute, second);
                }
            } else {
                total = "(" + getString(R.string.shutter_secs, durationSeconds) + ")";
            }
        }
        return total;
    }

    /**
     * Ends a countdown by clearing the progress notification, the alarm and pending ticks, then
     * alerting with sound and vibration. It then either leaves a registered client to react or
     * posts a restart offer and stops the service. The tick task calls it when the rounded
     * remainder reaches zero, and onStartCommand calls it on the expiry broadcast.
     */
    @SuppressLint("NewApi")
    void onTimerFinished() {

        log.util.Logger.debug("Timer finished at %s", new Date());
        notificationManager.cancel(857870592);
        if (alarmIntent != null) {
            alarmIntent.cancel();
        }
        // Dropping the builder keeps any tick that still runs from reposting the progress
        // notification.
        notificationBuilder = null;
        // Removes a queued tick so that no tick runs after the finish.
        handler.removeCallbacks(tickRunnable);

        // Play a sound if granted
        Uri sound = null;
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        // READ_EXTERNAL_STORAGE exists from API 16; below that the permission is taken as
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Without the permission, sound stays null and nothing is played.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            final String ringtone = AppPreferences.getInstance().getRingtone();
            // No stored choice means the system default notification sound, and the value "silent"
            // means no sound.
            if (ringtone == null) {
                sound = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else if (!"silent".equals(ringtone)) {
                sound = Uri.parse(ringtone);
            }
        }

        if (sound != null) {

            // Test the URI for existence
            if (!Settings.System.DEFAULT_NOTIFICATION_URI.equals(sound)) {
                // Opening a stream proves a custom URI is readable, and any failure falls back to
                // the system default sound.
                InputStream is = null;
                try {
                    is = getContentResolver().openInputStream(sound);
                } catch (Exception e) {
                    sound = Settings.System.DEFAULT_NOTIFICATION_URI;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            // ignored
                        }
                    }
                }
            }

            // Play the ringtone on the notification stream
            final MediaPlayer player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            try {
                player.setDataSource(TimerService.this, sound);
                player.setLooping(false);
                // Both listeners stop and release the player, so it is freed after a single play.
                player.setOnSeekCompleteListener(new SeekCompleteHandler(this));
                player.setOnCompletionListener(new CompletionHandler(this));
                player.prepare();
                player.start();
            } catch (Exception e) {
                log.util.Logger.error("TimerService", e, "Failed to play ringtone");
                // If setup, prepare or start throws, the player is released here because playback
                // never began.
                player.release();
            }
        }

        if (AppPreferences.getInstance().isVibrate()) {
            Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                // A repeat index of -1 plays the pattern once.
                vibrator.vibrate(vibratePattern, -1);
            }
        }

        // Read once so that the restart offer and the stop decision agree.
        boolean clientBound = callback != null;
        showRestartNotification(clientBound);
        if (callback == null) {
            // stopSelf only asks the system to stop the service, and the rest of this method still
            // runs.
            stopSelf();
        }
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
        alarmIntent.cancel();

        // Cleared last; TimerTickTask and isRunning read this flag.
        running = false;
    }

    /**
     * Starts or restarts a countdown of duration seconds, replacing any running one.
     */
    @SuppressLint("NewApi")
    void startTimer(long duration) {
        final AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        // Removes a leftover restart notice from the previous countdown.
        notificationManager.cancel(1144201745);
        if (running) {
            alarmManager.cancel(alarmIntent);
            alarmIntent.cancel();
        }

        startTime = System.currentTimeMillis();
        // Example: a duration of 90 puts the alarm 90000 ms after startTime and the first tick one
        // second in.
        alarmTime = startTime + duration * 1000;
        nextTickTime = startTime + 1000;

        log.util.Logger.debug("Setting alarm for %s", new Date(alarmTime));
        // A cancel or finish cancels alarmIntent for good, so each alarm takes a live one.
        alarmIntent = PendingIntent.getBroadcast(this, 287454020, new Intent("com.caltatro.exposurecalculator.receiver.TIMER_EXPIRED_ACTION"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Chooses a Doze-aware, exact or plain alarm by API level, and RTC_WAKEUP wakes the device
        // at the wall-clock time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);
        }
        remainingMillis = duration * 1000;
        log.util.Logger.debug("Remaining: %d", remainingMillis);

        // Tells a client the full length at once instead of waiting a second for the first tick.
        if (callback != null) {
            try {
                callback.onTick(remainingMillis);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        handler.postDelayed(tickRunnable, 1000);

        showProgressNotification();
        // Set after the notification is built; the first tick, posted a second later on the same
        // handler, reads it for the progress percentage.
        durationSeconds = duration;

        running = true;
    }

    /**
     * Stops the countdown without telling the client; onStartCommand notifies the callback itself
     * after calling this. The progress notification is removed even when no timer runs.
     */
    void cancelTimer() {
        notificationManager.cancel(857870592);
        if (running) {
            AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
            alarmManager.cancel(alarmIntent);
            alarmIntent.cancel();
            handler.removeCallbacks(tickRunnable);
            running = false;
        }
    }
}
