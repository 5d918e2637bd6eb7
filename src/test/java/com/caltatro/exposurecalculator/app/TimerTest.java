/*
 * Tests the exposure timer end to end under Robolectric. Each test calls start, which sets
 * preferences for a 15 s exposure, creates TimerService, registers its binder for bindService and
 * builds MainActivity. The test then moves the main looper's clock with idle to check the
 * countdown, notifications, sound, vibration and screen flag. Where Robolectric leaves a step to
 * the device, the test does it: deliverStartedServices hands started intents to onStartCommand,
 * and running asks the service through its binder. The helpers use the fields that start sets, so
 * start must run first in each test.
 */
package com.caltatro.exposurecalculator.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.app.preference.AppPreferences;
import com.caltatro.exposurecalculator.app.service.TimerCallback;
import com.caltatro.exposurecalculator.app.service.TimerCallbackStub;
import com.caltatro.exposurecalculator.app.service.TimerService;
import com.caltatro.exposurecalculator.app.service.TimerServiceStub;
import com.caltatro.exposurecalculator.donate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The exposure timer. The service's own package is instrumented so that its
 * System.currentTimeMillis() follows Robolectric's clock, as its handler's delays do on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.caltatro.exposurecalculator.app.service")
public class TimerTest {

    /**
     * The tests find the progress and finished notifications only under these two ids, so they
     * must be the ids the service posts with.
     */
    private static final int PROGRESS_ID = 857870592;
    private static final int FINISHED_ID = 1144201745;

    /**
     * Set once per test by freshProcess; start fills the other three fields.
     */
    private Application app;
    private TimerService service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * f/4 1/250 ISO 200 with new aperture f/8 and a 10-stop ND gives 15 s; TimerService is created
     * and bound as Android does it.
     */
    private void start(boolean screenOn) {
        // These preferences, together with the base exposure, give the 15 s that the end of this
        // method asserts.
        AppPreferences.getInstance().setNewAperture(18);
        AppPreferences.getInstance().setNdFilter(10);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("screen_on", screenOn).commit();
        // setupService creates the service and runs its onCreate. Registering its binder means the
        // activity's bindService reaches this same instance, so the test and the activity observe
        // one service.
        service = Robolectric.setupService(TimerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TimerService.class), service.onBind(new Intent(app, TimerService.class)));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the work the activity and the binding posted, so the result label is filled before
        // it is read.
        idle(1000);
        assertEquals("15s", MainActivityTest.text(activity, R.id.new_exposure));
    }

    private static void idle(long millis) {
        // Moves Robolectric's clock and runs every main-looper task that falls due, including the
        // service's handler delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks the timer button and waits for its slide, at whose end the countdown starts. */
    private void clickTimerButton() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timer_button).getVisibility());
        activity.findViewById(R.id.timer_button).performClick();
        // 300 ms covers the slide; shorter waits would check the countdown before it has started.
        idle(300);
    }

    /** The device's part: hands the intents started for TimerService to it. */
    private void deliverStartedServices() {
        // Runs pending tasks first, so a PendingIntent that was just sent has queued its
        // startService before the loop reads the queue.
        idle(0);
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Intents for other components are dropped; every started intent is consumed, whatever
            // its target.
            if (TimerService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
        // Runs whatever onStartCommand posted, such as a cancel or a restart.
        idle(0);
    }

    private String countdown() {
        return MainActivityTest.text(activity, R.id.countdown_button);
    }

    private boolean running() throws RemoteException {
        // Goes through the service's binder interface, the same way a bound client asks.
        return TimerServiceStub.asInterface(service.onBind(null)).isRunning();
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private boolean screenKeptOn() {
        // The flag is a bit in the window's flags, so it is tested by masking.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /** The countdown has closed: the timer button is back, the service idle, its notification gone. */
    private void assertClosed() throws RemoteException {
        // Gives the closing slide and the service's shutdown time to finish before the checks.
        idle(1000);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.countdown_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timer_button).getVisibility());
        assertFalse(running());
        assertNull(notification(PROGRESS_ID));
    }

    @Test
    public void countdownTicksDownAndCloses() throws Exception {
        start(false);
        clickTimerButton();
        // The display starts at the full 15 s as hh:mm:ss; 1 s later it shows 14, after 13 s more
        // it shows 1, and after the last second it shows 0.
        assertEquals("00:00:15", countdown());
        assertTrue(running());
        assertFalse(screenKeptOn());
        idle(1000);
        assertEquals("00:00:14", countdown());
        idle(13000);
        assertEquals("00:00:01", countdown());
        idle(1000);
        assertEquals("00:00:00", countdown());
        assertClosed();
    }

    @Test
    public void tapOrBackCancelsCountdown() throws Exception {
        start(false);
        clickTimerButton();
        idle(2000);
        activity.findViewById(R.id.countdown_button).performClick();
        assertClosed();

        clickTimerButton();
        // Back must cancel the countdown rather than finish the activity, which the next line
        // checks.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertClosed();
    }

    @Test
    public void progressNotificationShowsAndItsCancelActionCancels() throws Exception {
        start(false);
        clickTimerButton();
        idle(6000);
        Notification progress = notification(PROGRESS_ID);
        // After 6 of 15 s, 9 s remain, and 9/15 = 60 %, so the bar shows the time left.
        assertEquals(60, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("Cancel", progress.actions[0].title.toString());
        // Sending the action's PendingIntent only queues a service start; deliverStartedServices
        // passes it to the service.
        progress.actions[0].actionIntent.send();
        deliverStartedServices();
        assertClosed();
    }

    @Test
    public void finishWhileUnboundSoundsVibratesAndOffersRestart() throws Exception {
        // An empty file gives the media player an existing source. addMediaInfo gives it a 500 ms
        // length, so the shadow player can prepare and start.
        File sound = new File(app.getFilesDir(), "bell.ogg");
        new FileOutputStream(sound).close();
        Uri soundUri = Uri.fromFile(sound);
        AppPreferences.getInstance().setRingtone(soundUri.toString());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("vibrate", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, soundUri), new ShadowMediaPlayer.MediaInfo(500, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each player the service creates, so the test can count how many times a sound
        // was played.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });

        start(false);
        clickTimerButton();
        // Pauses the activity, so the finish below is carried out by the service alone while the
        // activity is in the background.
        controller.pause();
        idle(15000);
        assertFalse(running());
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(app, soundUri), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // No initial wait, then three 300 ms buzzes separated by 200 ms pauses.
        assertArrayEquals(new long[] {0, 300, 200, 300, 200, 300},
                shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        assertNull(notification(PROGRESS_ID));
        Notification finished = notification(FINISHED_ID);
        assertEquals("Restart (15s)", finished.actions[0].title.toString());

        // A silent ringtone makes the restarted run finish without a new player, so the count
        // stays at 1.
        AppPreferences.getInstance().setRingtone("silent");
        finished.actions[0].actionIntent.send();
        deliverStartedServices();
        assertTrue(running());
        assertNull(notification(FINISHED_ID));
        // The restart runs the full 15 s again: the timer is still running at 14 s and has stopped
        // at 15 s.
        idle(14000);
        assertTrue(running());
        idle(1000);
        assertFalse(running());
        assertEquals(1, players.size());
        assertEquals("Restart (15s)", notification(FINISHED_ID).actions[0].title.toString());
    }

    @Test
    public void alarmThroughReceiverFinishesUnboundTimerAfterACancel() throws Exception {
        start(false);
        clickTimerButton();
        // The first countdown is cancelled before a second one starts, so the alarm fired below
        // must finish the second.
        activity.findViewById(R.id.countdown_button).performClick();
        assertClosed();
        clickTimerButton();
        controller.pause();

        // The device sleeps through the ticks; the alarm wakes it.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Fires the soonest alarm without advancing the clock, so the finish comes from the alarm,
        // not from ticks.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        deliverStartedServices();
        assertFalse(running());
        assertNull(notification(PROGRESS_ID));
        assertNotNull(notification(FINISHED_ID));
    }

    @Test
    public void keepScreenOnWhileCounting() throws Exception {
        start(true);
        clickTimerButton();
        assertTrue(screenKeptOn());
        // 16 s passes the 15 s end plus the close, after which the flag must be cleared.
        idle(16000);
        assertFalse(screenKeptOn());
    }

    @Test
    public void callbackTravelsThroughParcelFromProxyToStub() throws Exception {
        final List<String> calls = new ArrayList<>();
        // The stub returns itself as its binder, so asInterface is given the stub object.
        TimerCallbackStub stub = new TimerCallbackStub() {
            @Override
            public void onTick(long remainingMillis) {
                calls.add("tick " + remainingMillis);
            }

            @Override
            public void onTimerCancelled() {
                calls.add("cancelled");
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        // The stub attaches no local interface, so asInterface gives the proxy, which parcels each call.
        TimerCallback proxy = TimerCallbackStub.asInterface(stub);
        // Each call must arrive in order and keep its argument after being parceled.
        proxy.onTick(15000);
        proxy.onTimerCancelled();
        assertEquals(Arrays.asList("tick 15000", "cancelled"), calls);
    }
}
