/*
 * Holds the start-up and touch helpers the other tests build on, plus a test of the first and
 * second launch. start wires TimerService's binder in before the activity is built, because
 * Robolectric does not create bound services on its own. drag feeds a wheel a down, move and up
 * sequence and then lets the main looper run for two seconds.
 */
package com.caltatro.exposurecalculator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.app.service.TimerService;
import com.caltatro.exposurecalculator.donate.R;

import antistatic.spinnerwheel.AbstractWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Does the device's part: creates TimerService and hands its binder to bindService. */
    static ActivityController<MainActivity> start() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService runs the service's onCreate. Its onBind binder is registered so that the
        // activity's bindService call connects to this instance.
        TimerService service = Robolectric.setupService(TimerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TimerService.class), service.onBind(new Intent(app, TimerService.class)));
        // setup takes the activity through create, start and resume, and the looper then drains
        // the work posted along the way.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A finger drags the wheel by the given rows (positive towards the next items), lifts, and it settles. */
    static void drag(AbstractWheel wheel, int rows) {
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // One row is a third of the wheel's height. On a 300-pixel wheel, 2 rows move the finger
        // from y 150 up to −50, which scrolls to later items.
        float to = y - rows * wheel.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move and the lift come 500 and 1000 ms after the down, a slow drag rather than a
        // quick flick.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The welcome dialog shows only at the first launch. What records that it was shown outlives
     * the first activity, so a second activity in the same test skips it.
     */
    @Test
    public void startShowsDefaultShutterAndWelcomeOnce() {
        ActivityController<MainActivity> first = start();
        MainActivity activity = first.get();
        assertEquals("1/250", text(activity, R.id.new_exposure));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("welcome_dialog_fragment"));
        first.pause().stop().destroy();

        MainActivity second = start().get();
        assertEquals("1/250", text(second, R.id.new_exposure));
        assertNull(second.getSupportFragmentManager().findFragmentByTag("welcome_dialog_fragment"));
    }
}
