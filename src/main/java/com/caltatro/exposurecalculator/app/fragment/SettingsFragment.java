/*
 * Shows the app's preference screen and keeps parts of it in line with the device. The theme
 * entry's summary follows the stored day/night mode, the vibrate entry is removed when there is no
 * vibrator, and the ringtone is reset when storage cannot be read. The host activity must
 * implement Restartable, held from attach to detach. onResume restores the action bar and refills
 * the ringtone whenever the read permission is held.
 */
package com.caltatro.exposurecalculator.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.caltatro.exposurecalculator.app.activity.Restartable;
import com.caltatro.exposurecalculator.app.preference.AppPreferences;
import com.caltatro.exposurecalculator.app.preference.RingtoneExpandablePreference;
import com.caltatro.exposurecalculator.donate.R;

public class SettingsFragment extends PreferenceFragment {

    /**
     * Key of the ringtone preference, used by launchRingtonePicker, onCreate and onResume.
     */
    private static final CharSequence ringtoneKey = "ringtone";
    /**
     * Day/night mode as stored when onCreate ran; nothing here refreshes it afterwards.
     */
    int currentTheme;

    Restartable restartListener;
    final Handler handler = new Handler();
    private Preference dayNightPreference;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Mode 1 shows dark, 2 shows auto, and any other value, 0 included, shows the light summary.
     */
    private void updateThemeSummary() {
        int theme = AppPreferences.getInstance().getDayNightMode();

        switch (theme) {
            case 1:
                dayNightPreference.setSummary(getString(R.string.dark_theme));
                break;
            case 2:
                dayNightPreference.setSummary(getString(R.string.auto_theme));
                break;
            default:
                dayNightPreference.setSummary(getString(R.string.light_theme));
        }
    }

    /**
     * Does nothing if the screen has no ringtone preference.
     */
    public void launchRingtonePicker() {
        RingtoneExpandablePreference ringtonePreference = (RingtoneExpandablePreference) findPreference(ringtoneKey);
        if (ringtonePreference != null) {
            ringtonePreference.launchRingtonePicker(getActivity());
        }
    }

    /**
     * Older platforms call only this overload. Newer ones call onAttach(Context), which also calls
     * this overload when the host is an activity, so the check may run twice.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof Restartable) {
            restartListener = (Restartable) activity;
        } else {
            throw new ClassCastException(activity + " must implement interface RestartListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Restartable) {
            restartListener = (Restartable) context;
        } else {
            throw new ClassCastException(context + " must implement interface RestartListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findPreference call, which would otherwise find nothing.
        addPreferencesFromResource(R.xml.preferences);
        currentTheme = AppPreferences.getInstance().getDayNightMode();

        dayNightPreference = findPreference("day_night_mode");
        updateThemeSummary();

        // The summary is set before the listener is attached; the listener is given this fragment.
        dayNightPreference.setOnPreferenceChangeListener(new IntPreferenceChangeListener(this));

        // Remove vibrate settings if it is not possible to vibrate
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Covers a missing vibrator service as well as hardware without a vibrator.
        if (vibrator == null || !vibrator.hasVibrator()) {
            Preference preference = findPreference(AppPreferences.getVibrateKey());
            if (preference != null) {
                getPreferenceScreen().removePreference(preference);
            }
        }

        AppPreferences appPreferences = AppPreferences.getInstance();
        RingtoneExpandablePreference ringtonePreference = (RingtoneExpandablePreference) findPreference(ringtoneKey);

        Uri uriForRingtone =  ringtonePreference.getRingtoneUri();

        // READ_EXTERNAL_STORAGE is checked only from Jelly Bean on; on older releases the stored
        // URI is applied unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            //Reading the ringtones requires the read external storage permission
            Activity activity = getActivity();
            int permissionCheckResult = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            boolean permissionGranted = permissionCheckResult == PackageManager.PERMISSION_GRANTED;

            //fall back to the default notification sound, or silent if there is none
            if (!permissionGranted) {
                // Without the permission, the stored ringtone becomes the system default
                // notification URI, or "silent" if that constant is null.
                Uri defaultUri = Settings.System.DEFAULT_NOTIFICATION_URI;
                appPreferences.setRingtone(defaultUri != null ? defaultUri.toString() : "silent");
            }

            //If a ringtone is defined but can't be read without the permission, set it to silent
            if (uriForRingtone != null && !permissionGranted) {
                // This runs after the fallback above and overrides it. A preference that had a URI
                // ends up "silent" with its URI cleared, while one with no URI keeps the
                // default-notification value.
                uriForRingtone = null;
                appPreferences.setRingtone("silent");
            }
        }

        // Passes the URI back, null if it was cleared above.
        ringtonePreference.setRingtoneUri(uriForRingtone);
    }

    @Override
    public void onDetach() {
        restartListener = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Assumes the host is an AppCompatActivity. The action bar may be absent, hence the null
        // check.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.settings);
        }


        // Starts as granted, so releases before Jelly Bean, where no check is made here, always
        // refill the ringtone.
        int permissionCheckResult = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissionCheckResult = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        //if read external storage permission is granted, then fill the ringtone
        if (permissionCheckResult == PackageManager.PERMISSION_GRANTED) {
            // Runs on every resume, so a permission granted while the screen was hidden takes
            // effect on return.
            RingtoneExpandablePreference ringtonePreference = (RingtoneExpandablePreference) findPreference(ringtoneKey);
            if (ringtonePreference != null) {
                ringtonePreference.setRingtoneUri(ringtonePreference.getRingtoneUri());
            }
        }


    }
}
