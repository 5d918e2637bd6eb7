/*
 * Opens the ND calibration and About dialogs through MainActivity's options menu and checks what
 * each one shows and does. Dialogs are fetched by tag from the support fragment manager after the
 * main looper has run, and the wheels inside them are dragged with MainActivityTest.drag. The
 * calibration test relies on the dialog saving its four wheel positions when it closes and reading
 * them back on the next open. The About test reads the intents its buttons start from the shadow
 * activity.
 */
package com.caltatro.exposurecalculator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.app.view.WheelView;
import com.caltatro.exposurecalculator.donate.R;

import antistatic.spinnerwheel.AbstractWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

/** The ND calibration and About dialogs, opened from the options menu. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /** Picks the menu item and lets the dialog show and its wheels settle on their saved items. */
    private static Dialog open(MainActivity activity, int menuId, String tag) {
        // A RoboMenuItem carries only the id, which is enough for onOptionsItemSelected to pick
        // the action without inflating a menu.
        activity.onOptionsItemSelected(new RoboMenuItem(menuId));
        idle();
        // Returns the fragment's dialog so that callers can reach its views and buttons directly.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static AbstractWheel wheel(Dialog dialog, int id) {
        return ((WheelView) dialog.findViewById(id)).getWheel();
    }

    private static String result(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.filter_result)).getText().toString();
    }

    @Test
    public void calibrationGivesFilterStrengthFromTheDifference() {
        MainActivity activity = MainActivityTest.start().get();
        Dialog dialog = open(activity, R.id.action_nd_calibration, "nd_calibration_dialog");
        // All four wheels start at f/5.6 and 1/2000.
        assertEquals("0 stops (density 0.0)", result(dialog));

        // 1/2000 to 1/60 is five stops, fifteen third-stop rows. Each stop adds 0.3 density, which
        // gives 1.5.
        MainActivityTest.drag(wheel(dialog, R.id.new_shutter_wheel), -15); // 1/60 with the filter
        assertEquals("5 stops (density 1.5)", result(dialog));

        // Opening a third of a stop with the filter adds to the difference, making five and a
        // third stops, about 1.6 density.
        MainActivityTest.drag(wheel(dialog, R.id.new_aperture_wheel), -1); // f/5 with the filter
        assertEquals("5\u2153 stops (density 1.6)", result(dialog));

        // Without the filter the shutter drops seven stops, to 1/15, which is more than the five
        // and a third measured with it. The difference is therefore minus one and two-thirds
        // stops, and the density shows its size, 0.5.
        MainActivityTest.drag(wheel(dialog, R.id.shutter_wheel), -21); // 1/15 without the filter
        assertEquals("-1\u2154 stop (density 0.5)", result(dialog));

        // Closing saves the four wheels; the dialog opens again where they were left.
        dialog.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("nd_calibration_dialog"));
        dialog = open(activity, R.id.action_nd_calibration, "nd_calibration_dialog");
        // The saved indices match the drags from the starting items: shutter 48 − 21 = 27, new
        // shutter 48 − 15 = 33, new aperture 15 − 1 = 14, and aperture unchanged at 15.
        assertEquals(15, wheel(dialog, R.id.aperture_wheel).getCurrentItem());
        assertEquals(27, wheel(dialog, R.id.shutter_wheel).getCurrentItem());
        assertEquals(14, wheel(dialog, R.id.new_aperture_wheel).getCurrentItem());
        assertEquals(33, wheel(dialog, R.id.new_shutter_wheel).getCurrentItem());
        assertEquals("-1\u2154 stop (density 0.5)", result(dialog));
    }

    /** Opens About and clicks one of its buttons. */
    private static void clickAbout(MainActivity activity, int which) {
        // Each button dismisses the dialog and removes its fragment, so every click needs a fresh
        // open.
        AlertDialog dialog = (AlertDialog) open(activity, R.id.action_about, "about_dialog");
        dialog.getButton(which).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("about_dialog"));
    }

    @Test
    public void aboutShowsVersionAndOffersFeedbackAndStore() {
        MainActivity activity = MainActivityTest.start().get();
        AlertDialog dialog = (AlertDialog) open(activity, R.id.action_about, "about_dialog");
        assertEquals("Exposure Calculator 2.3.1", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // OK only closes
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        clickAbout(activity, AlertDialog.BUTTON_NEGATIVE); // Feedback
        // Feedback wraps a SENDTO intent with a mailto address in a chooser, and the subject
        // carries the app's name and version.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send feedback by email", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("Feedback on Exposure Calculator 2.3.1", email.getStringExtra(Intent.EXTRA_SUBJECT));

        // More apps opens a market search through ACTION_VIEW.
        clickAbout(activity, AlertDialog.BUTTON_NEUTRAL); // More apps
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://search?q="));

        // With no app for the market scheme the click starts nothing and nothing fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric's startActivity fails when no activity resolves
        // the intent, so this click has to cope with that failure itself.
        clickAbout(activity, AlertDialog.BUTTON_NEUTRAL);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
