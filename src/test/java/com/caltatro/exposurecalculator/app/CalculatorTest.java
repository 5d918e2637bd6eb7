/*
 * Drives MainActivity under Robolectric the way a user would: it drags wheels, clicks buttons and
 * reads the result text, then checks the exposure the calculator works out. Each test starts a
 * fresh activity through MainActivityTest.start and then settles the main looper, so that posted
 * and delayed work has run before any assertion. The helpers keep that order, because every drag
 * or click is followed by an idle. Preferences must be written with putPreference before
 * startCalculator, because the activity reads them as it starts. Most worked values rest on the
 * default third-stop rows, where three rows of the aperture, shutter or ISO wheel make one stop.
 */
package com.caltatro.exposurecalculator.app;

import static com.caltatro.exposurecalculator.app.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.app.view.WheelView;
import com.caltatro.exposurecalculator.donate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The calculator's jobs (new shutter, aperture and ISO, step size, ND wheels, tracking,
 * reciprocity, saved state), driven from MainActivity with the default wheels f/4, 1/250, ISO 200.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {


    /**
     * Start has already taken the activity through resume. The extra main-looper time lets delayed
     * work posted during start run before a test reads any wheel.
     */
    static MainActivity startCalculator() {
        MainActivity activity = MainActivityTest.start().get();
        settle();
        return activity;
    }

    /**
     * Moves the paused main looper's clock on by two seconds and runs every task due in that
     * window, including delayed ones that a plain idle would leave queued.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Rows are signed, and positive rows move towards later items. On the default third-stop
     * aperture wheel, 6 rows take f/4 to f/8.
     */
    static void drag(MainActivity activity, int wheelId, int rows) {
        MainActivityTest.drag(wheel(activity, wheelId), rows);
    }

    /**
     * The layout ids name WheelView containers, and the draggable wheel is the one held inside.
     */
    static AbstractWheel wheel(MainActivity activity, int wheelId) {
        return ((WheelView) activity.findViewById(wheelId)).getWheel();
    }

    /** The item the wheel shows in its middle row. */
    static String shown(MainActivity activity, int wheelId) {
        AbstractWheel wheel = wheel(activity, wheelId);
        // Builds the adapter's view for the current index and reads its text, so the check does
        // not depend on which child views the wheel happens to have laid out.
        return ((TextView) wheel.getViewAdapter().getItem(wheel.getCurrentItem(), null, null)).getText().toString();
    }

    /** Clicks the button above a wheel (the new wheels' mode buttons, the ND wheels' add/remove). */
    static void clickWheelButton(MainActivity activity, int wheelId) {
        // The button is looked up inside the given wheel's container, so the same id reaches a
        // different button for each wheel.
        activity.findViewById(wheelId).findViewById(R.id.wheel_button).performClick();
        settle();
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    static int resultColor(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.new_exposure)).getCurrentTextColor();
    }

    static int red(MainActivity activity) {
        // Results out of range are drawn in this platform colour, and the tests compare it with
        // the result's text colour.
        return ContextCompat.getColor(activity, android.R.color.holo_red_dark);
    }

    static void putPreference(String key, Object value) {
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Only Boolean and Integer values are handled, and any other type fails the Integer cast.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putInt(key, (Integer) value);
        }
        // commit writes synchronously, so the value is in place before the activity that reads it
        // starts.
        editor.commit();
    }

    /**
     * Shutter is the default result. Six third-stop rows close f/4 to f/8, two stops, so 1/250
     * becomes 1/60. Ten one-stop ND rows then make 1/60 × 1024, about 17 s, which shows as 15s.
     */
    @Test
    public void newShutterSpeedFollowsApertureIsoAndNdFilters() {
        MainActivity activity = startCalculator();
        assertEquals("Shutter", text(activity, R.id.result_label));

        drag(activity, R.id.new_aperture_wheel, 6);
        assertEquals("8.0", shown(activity, R.id.new_aperture_wheel));
        assertEquals("1/60", text(activity, R.id.new_exposure));

        drag(activity, R.id.nd_wheel0, 10);
        assertEquals("15s", text(activity, R.id.new_exposure));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timer_button).getVisibility());

        // Back at f/4 with twenty stops of ND, 1/250 × 2^20 is about 4194 s, which shows as 1 h 10
        // min.
        drag(activity, R.id.new_aperture_wheel, -6);
        drag(activity, R.id.nd_wheel0, 10);
        assertEquals("1 h 10 min", text(activity, R.id.new_exposure));

        // f/8 with thirty stops is past what the result can show, so it reads Excessive in red and
        // the timer button goes away.
        drag(activity, R.id.new_aperture_wheel, 6);
        drag(activity, R.id.nd_wheel0, 10);
        assertEquals("Excessive", text(activity, R.id.new_exposure));
        assertEquals(red(activity), resultColor(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.timer_button).getVisibility());

        drag(activity, R.id.nd_wheel0, -30);
        drag(activity, R.id.new_aperture_wheel, -6);
        assertEquals("1/250", text(activity, R.id.new_exposure));
        assertFalse(red(activity) == resultColor(activity));
        // Twenty ISO rows are six and two-thirds stops, which would need about 1/25,000 s. The
        // result stops at 1/8000 and turns red.
        drag(activity, R.id.new_iso_wheel, 20);
        assertEquals("1/8000", text(activity, R.id.new_exposure));
        assertEquals(red(activity), resultColor(activity));
    }

    /**
     * The aperture button hides the new aperture wheel and shows the new shutter wheel. Moving
     * from 1/250 to 1/60 gives two stops more light, so the aperture closes from f/4 to f/8.
     */
    @Test
    public void newApertureButtonMakesApertureTheResult() {
        MainActivity activity = startCalculator();
        clickWheelButton(activity, R.id.new_aperture_wheel);
        assertEquals("Aperture", text(activity, R.id.result_label));
        assertEquals(View.GONE, activity.findViewById(R.id.new_aperture_wheel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_shutter_wheel).getVisibility());

        drag(activity, R.id.new_shutter_wheel, -6);
        assertEquals("1/60", shown(activity, R.id.new_shutter_wheel));
        assertEquals("8.0", text(activity, R.id.new_exposure));
    }

    // Up to an ISO in the millions (the fine wheel's "1.28M")
    @Test
    public void newIsoButtonMakesIsoTheResult() {
        // Raising the ISO ceiling before start lets the original ISO wheel reach 320K, which is 32
        // third-stop rows above 200 (200 × 2^(32/3) ≈ 325,000).
        putPreference("iso_max_value", 3276800);
        MainActivity activity = startCalculator();
        clickWheelButton(activity, R.id.new_aperture_wheel);
        clickWheelButton(activity, R.id.new_iso_wheel);
        assertEquals("ISO", text(activity, R.id.result_label));
        assertEquals(View.GONE, activity.findViewById(R.id.new_iso_wheel).getVisibility());

        // 1/1000 is two stops faster than 1/250, so ISO 200 must rise two stops to 800.
        drag(activity, R.id.new_shutter_wheel, 6);
        assertEquals("1/1000", shown(activity, R.id.new_shutter_wheel));
        assertEquals("800", text(activity, R.id.new_exposure));

        // With the original ISO at 320K, the same two-stop gap gives 1,280,000, written with
        // grouping commas.
        drag(activity, R.id.iso_wheel, 32);
        assertEquals("320K", shown(activity, R.id.iso_wheel));
        assertEquals("1,280,000", text(activity, R.id.new_exposure));
    }

    /**
     * Aperture tracking is ticked first. Switching to half stops and then to full stops must
     * rebuild every wheel on the value it held, which leaves the result at 1/250.
     */
    @Test
    public void stepSizeRebuildsWheelsAtTheSameValues() {
        MainActivity activity = startCalculator();
        click(activity, R.id.aperture_checkbox);
        int[] steps = { R.id.radio_half, R.id.radio_full };
        for (int step : steps) {
            click(activity, step);
            assertEquals("4.0", shown(activity, R.id.aperture_wheel));
            assertEquals("4.0", shown(activity, R.id.new_aperture_wheel));
            assertEquals("1/250", shown(activity, R.id.shutter_wheel));
            assertEquals("200", shown(activity, R.id.iso_wheel));
            assertEquals("1/250", text(activity, R.id.new_exposure));
        }
        // One row is now a full stop
        drag(activity, R.id.new_aperture_wheel, 2);
        // Dragging a new wheel unticks its tracking box.
        assertFalse(((CompoundButton) activity.findViewById(R.id.aperture_checkbox)).isChecked());
        // Two full-stop rows take f/4 to f/8, so 1/250 again becomes 1/60.
        assertEquals("8.0", shown(activity, R.id.new_aperture_wheel));
        assertEquals("1/60", text(activity, R.id.new_exposure));
    }

    /**
     * The first ND wheel's button adds wheel 1 and then wheel 2, and it is disabled once both are
     * shown.
     */
    @Test
    public void ndButtonAddsUpToTwoWheelsAndEachRemovesItself() {
        MainActivity activity = startCalculator();
        View ndButton = activity.findViewById(R.id.nd_wheel0).findViewById(R.id.wheel_button);
        clickWheelButton(activity, R.id.nd_wheel0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wheel1_container).getVisibility());
        assertTrue(ndButton.isEnabled());
        clickWheelButton(activity, R.id.nd_wheel0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wheel2_container).getVisibility());
        assertFalse(ndButton.isEnabled());

        // ND rows count whole stops. One stop plus two stops from 1/250 give about 1/31, which
        // shows as 1/30.
        drag(activity, R.id.nd_wheel1, 1);
        drag(activity, R.id.nd_wheel2, 2);
        assertEquals("1/30", text(activity, R.id.new_exposure));

        // A removed wheel's stops leave the result. Without wheel 1's stop, two stops remain and
        // give 1/60; without wheel 2 as well, the result is back to 1/250.
        clickWheelButton(activity, R.id.nd_wheel1);
        assertEquals(View.GONE, activity.findViewById(R.id.wheel1_container).getVisibility());
        assertTrue(ndButton.isEnabled());
        assertEquals("1/60", text(activity, R.id.new_exposure));
        clickWheelButton(activity, R.id.nd_wheel2);
        assertEquals(View.GONE, activity.findViewById(R.id.wheel2_container).getVisibility());
        assertEquals("1/250", text(activity, R.id.new_exposure));
    }

    /**
     * With aperture tracking ticked, the new aperture wheel follows the original one and the
     * result stays put.
     */
    @Test
    public void trackingCarriesNewWheelsAndThePanelFolds() {
        MainActivity activity = startCalculator();
        CompoundButton apertureBox = (CompoundButton) activity.findViewById(R.id.aperture_checkbox);
        click(activity, R.id.aperture_checkbox);
        assertTrue(apertureBox.isChecked());
        drag(activity, R.id.aperture_wheel, 3);
        assertEquals("5.6", shown(activity, R.id.new_aperture_wheel));
        assertEquals("1/250", text(activity, R.id.new_exposure));

        // Moving the new wheel itself unticks tracking. f/8 against f/5.6 is one stop, so 1/250
        // becomes 1/125.
        drag(activity, R.id.new_aperture_wheel, 3);
        assertFalse(apertureBox.isChecked());
        assertEquals("1/125", text(activity, R.id.new_exposure));
        // Once tracking is off, moving the original wheel back to f/4 leaves the new wheel at f/8.
        drag(activity, R.id.aperture_wheel, -3);
        assertEquals("8.0", shown(activity, R.id.new_aperture_wheel));

        View options = activity.findViewById(R.id.tracking_options);
        View arrow = activity.findViewById(R.id.tracking_toggle);
        // Clicking the control area folds the tracking panel: the options fade to zero alpha, the
        // arrow turns to -90 degrees and the boxes stop taking clicks. A second click undoes all
        // three.
        click(activity, R.id.control_container);
        assertEquals(0f, options.getAlpha(), 0f);
        assertEquals(-90f, arrow.getRotation(), 0f);
        assertFalse(apertureBox.isClickable());
        click(activity, R.id.control_container);
        assertEquals(1f, options.getAlpha(), 0f);
        assertEquals(0f, arrow.getRotation(), 0f);
        assertTrue(apertureBox.isClickable());
    }

    @Test
    public void reciprocityWheelCompensatesResultsOfFourSecondsAndMore() {
        // The reciprocity wheel is switched on in settings but stays hidden while the result is
        // short.
        putPreference("reciprocity_wheel", true);
        MainActivity activity = startCalculator();
        View reciprocity = activity.findViewById(R.id.reciprocity_wheel);
        assertEquals(View.GONE, reciprocity.getVisibility());

        // Ten stops give a metered 4 s. At 100% the time shown is 8 s, and five rows down to 50%
        // make it 6 s, so each row is ten percent.
        drag(activity, R.id.nd_wheel0, 10);
        assertEquals(View.VISIBLE, reciprocity.getVisibility());
        assertEquals("100%", shown(activity, R.id.reciprocity_wheel));
        assertEquals("8s", text(activity, R.id.new_exposure));

        drag(activity, R.id.reciprocity_wheel, -5);
        assertEquals("50%", shown(activity, R.id.reciprocity_wheel));
        assertEquals("6s", text(activity, R.id.new_exposure));

        // Nine stops give about 2 s, under four seconds, so the wheel hides and the plain time is
        // shown.
        drag(activity, R.id.nd_wheel0, -1);
        assertEquals("2s", text(activity, R.id.new_exposure));
        assertEquals(View.GONE, reciprocity.getVisibility());
    }

    // A new start reads the saved settings, a recreated activity its saved state too
    @Test
    public void wheelsModeStepTicksAndPanelSurviveARestart() {
        ActivityController<MainActivity> first = MainActivityTest.start();
        MainActivity activity = first.get();
        settle();
        // Half stops, ISO tracking, aperture moved two half-stop rows to f/5.6, one ND stop, a
        // second ND wheel, aperture as the result and a folded panel are all set before the first
        // activity is destroyed.
        click(activity, R.id.radio_half);
        click(activity, R.id.iso_checkbox);
        drag(activity, R.id.aperture_wheel, 2);
        drag(activity, R.id.nd_wheel0, 1);
        clickWheelButton(activity, R.id.nd_wheel0);
        clickWheelButton(activity, R.id.new_aperture_wheel);
        click(activity, R.id.control_container);
        assertEquals("Aperture", text(activity, R.id.result_label));
        // With one stop of ND and the new shutter and ISO at their defaults, the aperture opens
        // one stop, from f/5.6 to f/4.
        assertEquals("4.0", text(activity, R.id.new_exposure));
        first.pause().stop().destroy();

        ActivityController<MainActivity> second = MainActivityTest.start();
        settle();
        assertRestored(second.get());
        // Recreating passes saved instance state on top of the stored settings, and both paths
        // must restore the same screen.
        second.recreate();
        settle();
        assertRestored(second.get());
    }

    /**
     * Checks every setting the restart test made. Shutter and aperture tracking were never ticked,
     * so they must come back unticked.
     */
    static void assertRestored(MainActivity activity) {
        assertEquals("5.6", shown(activity, R.id.aperture_wheel));
        assertEquals("1", shown(activity, R.id.nd_wheel0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wheel1_container).getVisibility());
        assertTrue(((CompoundButton) activity.findViewById(R.id.radio_half)).isChecked());
        assertTrue(((CompoundButton) activity.findViewById(R.id.iso_checkbox)).isChecked());
        assertFalse(((CompoundButton) activity.findViewById(R.id.aperture_checkbox)).isChecked());
        assertFalse(((CompoundButton) activity.findViewById(R.id.shutter_checkbox)).isChecked());
        assertEquals("Aperture", text(activity, R.id.result_label));
        assertEquals("4.0", text(activity, R.id.new_exposure));
        assertEquals(0f, activity.findViewById(R.id.tracking_options).getAlpha(), 0f);
        assertEquals(-90f, activity.findViewById(R.id.tracking_toggle).getRotation(), 0f);
    }
}
