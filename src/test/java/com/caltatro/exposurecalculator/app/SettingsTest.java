/*
 * Opens the settings screen from MainActivity's menu, changes preferences by clicking their rows
 * and dialogs as a user would, and checks both the values stored in AppPreferences and how the
 * calculator looks once it is back. The settings screen is a preference fragment kept in the
 * platform fragment manager, while the calculator's fragment lives in the support manager. click
 * scrolls the list so that the row exists before it is clicked. Theme and accent changes recreate
 * the activity, so those tests take the new instance from the controller. Settings that change
 * wheels are checked only after back has returned to the calculator.
 */
package com.caltatro.exposurecalculator.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.Preference;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;


import com.caltatro.exposurecalculator.app.activity.MainActivity;
import com.caltatro.exposurecalculator.app.fragment.SettingsFragment;
import com.caltatro.exposurecalculator.app.preference.AppPreferences;
import com.caltatro.exposurecalculator.app.view.AccentColorView;
import com.caltatro.exposurecalculator.app.view.WheelView;
import com.caltatro.exposurecalculator.app.wheel.ExposureWheelAdapter;
import com.caltatro.exposurecalculator.app.wheel.ShutterWheelAdapter;
import com.caltatro.exposurecalculator.donate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The settings screen, opened from MainActivity's options menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {


    static void idle() {
        // Runs only tasks that are already due; unlike the calculator tests' settle, it does not
        // move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SettingsFragment settings(Activity activity) {
        // Null while settings are closed, which the tests use to see that Up or back has left the
        // screen.
        return (SettingsFragment) activity.getFragmentManager().findFragmentByTag("settings_fragment");
    }

    static SettingsFragment openSettings(MainActivity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        idle();
        return settings(activity);
    }

    /** Scrolls the preference's row into view and clicks it, as a finger does. */
    static void click(Activity activity, String key) {
        SettingsFragment settings = settings(activity);
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        Preference preference = settings.findPreference(key);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Adapter items are the Preference objects themselves, so an identity match finds the
            // row's position.
            if (adapter.getItem(i) == preference) {
                list.setSelection(i);
                // setSelection scrolls the row into view, and the short idle lets the list lay it
                // out before its child is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // Children are indexed from the first visible position, not from the adapter's
                // position.
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                assertNotNull(key, row);
                list.performItemClick(row, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row for " + key);
    }

    static AlertDialog dialog() {
        // The shadow keeps only the most recent dialog, so this must be read right after the click
        // that opened it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String label(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void back(MainActivity activity) {
        activity.onBackPressed();
        // The second of idle lets the fragment change back to the calculator run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static WheelView wheel(Activity activity, int id) {
        return (WheelView) activity.findViewById(id);
    }

    static void drag(Activity activity, int id, int rows) {
        MainActivityTest.drag(wheel(activity, id).getWheel(), rows);
    }

    static List<String> ndLabels(Activity activity) {
        // Reads labels straight from the first ND wheel's adapter, so every item is covered and
        // not only the visible ones.
        ExposureWheelAdapter adapter = (ExposureWheelAdapter) wheel(activity, R.id.nd_wheel0).getWheel().getViewAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            labels.add(adapter.getItem(i).toString());
        }
        return labels;
    }

    static String last(String[] values) {
        return values[values.length - 1];
    }

    /**
     * Settings replace the calculator by detaching its fragment, and they show a Settings title
     * with an Up arrow. Up and back both restore the title, drop the arrow and keep the activity
     * running.
     */
    @Test
    public void settingsOpenFromMenuAndUpOrBackBringTheCalculatorBack() {
        MainActivity activity = MainActivityTest.start().get();
        SettingsFragment settings = openSettings(activity);
        assertTrue(settings.isVisible());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("exposure_fragment").isDetached());
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("Settings", actionBar.getTitle());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        assertNull(settings(activity));
        assertEquals("1/250", MainActivityTest.text(activity, R.id.new_exposure));
        assertEquals("Exposure Calculator", actionBar.getTitle());
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        openSettings(activity);
        back(activity);
        assertNull(settings(activity));
        assertFalse(activity.isFinishing());
        assertEquals("1/250", MainActivityTest.text(activity, R.id.new_exposure));
    }

    @Test
    public void themeDialogStoresNightAndRestartsInNightColours() {
        ActivityController<MainActivity> controller = MainActivityTest.start();
        MainActivity activity = controller.get();
        openSettings(activity);
        assertEquals("Light", settings(activity).findPreference("day_night_mode").getSummary());
        click(activity, "day_night_mode");
        AlertDialog dialog = dialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.day)).isChecked());
        dialog.findViewById(R.id.night).performClick();
        idle();

        // Picking night stores mode 1 and recreates the activity. The controller then hands back a
        // new instance that is still on settings, and after back its calculator views use the
        // night colours.
        assertEquals(1, AppPreferences.getInstance().getDayNightMode());
        MainActivity restarted = controller.get();
        assertNotSame(activity, restarted);
        assertEquals("Dark (night)", settings(restarted).findPreference("day_night_mode").getSummary());
        back(restarted);
        int nightRed = restarted.getResources().getColor(R.color.night_red);
        assertEquals(nightRed, ((TextView) restarted.findViewById(R.id.aperture_checkbox)).getCurrentTextColor());
        View fab = restarted.findViewById(R.id.timer_button);
        assertEquals(restarted.getResources().getColor(R.color.primary_night),
                fab.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void accentDialogTicksTheChosenColourAndRestartsWithTheNewOne() {
        ActivityController<MainActivity> controller = MainActivityTest.start();
        MainActivity activity = controller.get();
        openSettings(activity);
        click(activity, "color_index");
        int[] accents = activity.getResources().getIntArray(R.array.accent_colors);
        List<AccentColorView> circles = new ArrayList<>();
        // Circles are gathered from the whole window, so the count does not depend on the dialog's
        // layout; one visible circle per array colour is expected, with index 0 ticked.
        collect(dialog().getWindow().getDecorView(), circles);
        assertEquals(accents.length, circles.size());
        assertTrue(circles.get(0).isSelected());
        assertFalse(circles.get(3).isSelected());

        // Picking circle 3 stores index 3 and recreates the activity, and the new theme's accent
        // resolves to the fourth array colour.
        circles.get(3).performClick();
        idle();
        assertEquals(3, AppPreferences.getInstance().getColorIndex());
        MainActivity restarted = controller.get();
        assertNotSame(activity, restarted);
        TypedValue accent = new TypedValue();
        restarted.getTheme().resolveAttribute(R.attr.colorAccent, accent, true);
        assertEquals(accents[3], accent.data);
    }

    /**
     * A depth-first walk that leaves hidden circles out, so the count matches the colours on
     * offer.
     */
    static void collect(View view, List<AccentColorView> circles) {
        if (view instanceof AccentColorView) {
            if (view.getVisibility() == View.VISIBLE) {
                circles.add((AccentColorView) view);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), circles);
            }
        }
    }

    @Test
    public void soundAsksForThePermissionThenStoresThePickedSound() {
        ActivityController<MainActivity> controller = MainActivityTest.start();
        MainActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        openSettings(activity);
        click(activity, "ringtone");
        // The sound row first asks for storage read access with request code 100, and Robolectric
        // also records the request as a started activity.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadow.getNextStartedActivityForResult().intent.getAction());

        shadow.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granting the permission and delivering the result by hand opens the ringtone picker with
        // request code 200.
        activity.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        assertEquals(200, picker.requestCode);

        Uri sound = Settings.System.DEFAULT_NOTIFICATION_URI;
        // The device's part: it has that sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        // The picker covers the activity, so the activity is paused and stopped before the result
        // arrives and resumed afterwards, as on a device.
        controller.pause().stop();
        shadow.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        controller.restart().resume();
        idle();
        // The URI is stored as a string, and the summary shows the sound's title.
        assertEquals(sound.toString(), AppPreferences.getInstance().getRingtone());
        assertEquals(RingtoneManager.getRingtone(activity, sound).getTitle(activity),
                settings(activity).findPreference("ringtone").getSummary());

        click(activity, "ringtone");
        picker = shadow.getNextStartedActivityForResult();
        controller.pause().stop();
        // A result without a picked URI counts as silent: "silent" is stored and the summary reads
        // Silent.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        controller.restart().resume();
        idle();
        assertEquals("silent", AppPreferences.getInstance().getRingtone());
        assertEquals("Silent", settings(activity).findPreference("ringtone").getSummary());
    }

    @Test
    public void checkBoxesAreStoredAndTheCalculatorFollowsThem() {
        MainActivity activity = MainActivityTest.start().get();
        // Ten ND stops turn 1/250 into about 4.1 s, which shows as 4s. The reciprocity wheel stays
        // hidden while its setting is off.
        drag(activity, R.id.nd_wheel0, 10); // ten stops: 1/250 s becomes 4 s
        assertEquals("4s", MainActivityTest.text(activity, R.id.new_exposure));
        assertEquals(View.GONE, wheel(activity, R.id.reciprocity_wheel).getVisibility());

        openSettings(activity);
        click(activity, "vibrate");
        click(activity, "screen_on");
        click(activity, "reciprocity_wheel");
        AppPreferences prefs = AppPreferences.getInstance();
        assertTrue(prefs.isVibrate());
        assertTrue(prefs.isScreenOn());
        assertTrue(prefs.isReciprocityWheel());
        back(activity);
        // With the setting now on and a result already at four seconds, the wheel shows as soon as
        // the calculator is back.
        assertEquals(View.VISIBLE, wheel(activity, R.id.reciprocity_wheel).getVisibility());

        // The timer keeps the screen on while it counts down
        activity.findViewById(R.id.timer_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The keep-screen-on flag is read from the window's attributes one second after the timer
        // button is pressed.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void vibrateIsRemovedWithoutAVibrator() {
        MainActivity activity = MainActivityTest.start().get();
        shadowOf((Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE)).setHasVibrator(false);
        // With no vibrator the vibrate preference is removed from the screen, so looking it up by
        // key gives null.
        assertNull(openSettings(activity).findPreference("vibrate"));
    }

    @Test
    public void wheelLocksShowLockButtonsThatLockAndUnlockTheirWheel() {
        MainActivity activity = MainActivityTest.start().get();
        WheelView aperture = wheel(activity, R.id.aperture_wheel);
        assertEquals(View.GONE, aperture.findViewById(R.id.lock).getVisibility());
        openSettings(activity);
        click(activity, "wheel_locks");
        assertTrue(AppPreferences.getInstance().isWheelLocks());
        back(activity);

        // The wheel view is looked up again after back, because the calculator's fragment was
        // detached and its views are built anew.
        aperture = wheel(activity, R.id.aperture_wheel);
        View lock = aperture.findViewById(R.id.lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.VISIBLE, wheel(activity, R.id.shutter_wheel).findViewById(R.id.lock).getVisibility());
        lock.performClick();
        drag(activity, R.id.aperture_wheel, 3);
        // Position 12 is the default f/4 on third stops from f/1.0. Locked, the drag leaves it at
        // 12; unlocked, three rows reach 15, which is f/5.6.
        assertEquals(12, aperture.getPosition());
        lock.performClick();
        drag(activity, R.id.aperture_wheel, 3);
        assertEquals(15, aperture.getPosition());
    }

    @Test
    public void shutterDialogSetsTheFastestSpeedAndCameraType() {
        MainActivity activity = MainActivityTest.start().get();
        openSettings(activity);
        click(activity, "shutter_speeds");
        AlertDialog dialog = dialog();
        assertEquals("1/8000", label(dialog, R.id.pref_max_shutter));
        assertTrue(((RadioButton) dialog.findViewById(R.id.pref_radio_canon)).isChecked());
        ((SeekBar) dialog.findViewById(R.id.pref_max_seekbar)).setProgress(2);
        assertEquals("1/4000", label(dialog, R.id.pref_max_shutter));
        dialog.findViewById(R.id.pref_radio_nikon).performClick();
        ok(dialog);
        assertEquals(4000, AppPreferences.getInstance().getShutterMaxValue());
        assertEquals(1, AppPreferences.getInstance().getCameraType());

        back(activity);
        // Once the calculator is back, both the original and the new shutter wheel end at 1/4000.
        String[] shutters = wheel(activity, R.id.shutter_wheel).getValues();
        assertEquals("1/4000", last(shutters));
        assertEquals("1/1.3", shutters[16]);
        assertEquals("1/4000", last(((ShutterWheelAdapter) wheel(activity, R.id.new_shutter_wheel).getWheel()
                .getViewAdapter()).getValues()));
    }

    @Test
    public void apertureDialogBoundsTheApertureWheels() {
        MainActivity activity = MainActivityTest.start().get();
        openSettings(activity);
        click(activity, "aperture_range");
        AlertDialog dialog = dialog();
        // The aperture dialog reuses the shutter dialog's label ids for its widest and narrowest
        // apertures. Progress 6 and 3 give f2.0 and f22.
        assertEquals("f1.0", label(dialog, R.id.pref_max_shutter));
        assertEquals("f90", label(dialog, R.id.pref_min_shutter));
        ((SeekBar) dialog.findViewById(R.id.pref_max_seekbar)).setProgress(6);
        ((SeekBar) dialog.findViewById(R.id.pref_min_seekbar)).setProgress(3);
        assertEquals("f2.0", label(dialog, R.id.pref_max_shutter));
        assertEquals("f22", label(dialog, R.id.pref_min_shutter));
        ok(dialog);

        back(activity);
        // The wheel then runs from 2.0 to 22.0, with one decimal even where the dialog writes f22.
        String[] apertures = wheel(activity, R.id.aperture_wheel).getValues();
        assertEquals("2.0", apertures[0]);
        assertEquals("22.0", last(apertures));
    }

    @Test
    public void isoDialogBoundsTheIsoWheels() {
        MainActivity activity = MainActivityTest.start().get();
        openSettings(activity);
        click(activity, "iso_range");
        AlertDialog dialog = dialog();
        // The same two bars serve ISO: progress 3 and 1 give 200 and 3,200. The wheel's values run
        // from 200 to 3200 without grouping commas.
        assertEquals("100", label(dialog, R.id.pref_max_shutter));
        assertEquals("102,400", label(dialog, R.id.pref_min_shutter));
        ((SeekBar) dialog.findViewById(R.id.pref_max_seekbar)).setProgress(3);
        ((SeekBar) dialog.findViewById(R.id.pref_min_seekbar)).setProgress(1);
        assertEquals("200", label(dialog, R.id.pref_max_shutter));
        assertEquals("3,200", label(dialog, R.id.pref_min_shutter));
        ok(dialog);

        back(activity);
        String[] isos = wheel(activity, R.id.iso_wheel).getValues();
        assertEquals("200", isos[0]);
        assertEquals("3200", last(isos));
    }

    @Test
    public void ndDialogSetsTheRangeAndLabelsOfTheNdWheels() {
        MainActivity activity = MainActivityTest.start().get();
        openSettings(activity);
        click(activity, "nd_filters");
        AlertDialog dialog = dialog();
        assertEquals("Strongest filter: 30 stops", label(dialog, R.id.pref_nd_stops));
        assertTrue(((RadioButton) dialog.findViewById(R.id.pref_nd_radio_stop)).isChecked());
        ((SeekBar) dialog.findViewById(R.id.pref_nd_seekbar)).setProgress(7);
        assertEquals("Strongest filter: 10 stops", label(dialog, R.id.pref_nd_stops));
        dialog.findViewById(R.id.pref_nd_radio_number).performClick();
        assertFalse(dialog.findViewById(R.id.pref_nd_fractional).isEnabled());
        ok(dialog);
        back(activity);
        List<String> labels = ndLabels(activity);
        // Eleven items cover 0 to 10 stops, each labelled 2 to the power of its stops: 0 is ND1, 3
        // is ND8 and 10 is ND1024.
        assertEquals(11, labels.size());
        assertEquals("ND1", labels.get(0));
        assertEquals("ND8", labels.get(3));
        assertEquals("ND1024", labels.get(10));

        // Negative and fractional, shown as density: the filter in place stays at 0
        openSettings(activity);
        click(activity, "nd_filters");
        dialog = dialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.pref_nd_radio_number)).isChecked());
        dialog.findViewById(R.id.pref_nd_radio_density).performClick();
        dialog.findViewById(R.id.pref_nd_negative).performClick();
        dialog.findViewById(R.id.pref_nd_fractional).performClick();
        ok(dialog);
        back(activity);
        labels = ndLabels(activity);
        // Negative, fractional density labels run from −3.0 to 3.0 in 0.1 steps, which makes 61
        // items, so index 30 is 0.0 and index 31 is 0.1.
        assertEquals(61, labels.size());
        assertEquals("-3.0", labels.get(0));
        assertEquals("0.1", labels.get(31));
        assertEquals("3.0", labels.get(60));
        assertEquals("0.0", labels.get(wheel(activity, R.id.nd_wheel0).getPosition()));
    }
}
