/*
 * Wraps the app's default SharedPreferences in a lazily created singleton that has typed getters
 * and setters for its keys, so callers never handle key strings or defaults themselves. Each
 * getter supplies the value returned when its key is absent, and each setter writes through a
 * fresh editor. Most setters use apply(), which updates the in-memory values at once and writes to
 * disk in the background. The ND filter setters and setNdMaxValue use commit(), which writes
 * before returning. Aperture bounds are kept as three keys per bound, chosen by a position
 * argument, and the lock status is cached in the instance after its first read.
 */
package com.caltatro.exposurecalculator.app.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.caltatro.exposurecalculator.app.ExposureCalculatorApplication;

@SuppressWarnings("WeakerAccess")
public class AppPreferences {

    /**
     * Built by the first getInstance() call; nothing in this class clears it, so every later call
     * returns the same object.
     */
    private static AppPreferences instance;
    /**
     * Store used by every getter and setter; it is fixed in the constructor and never replaced.
     */
    private final SharedPreferences preferences;
    /**
     * -1 means the lock status has not been read yet; getLockStatus() fills it from storage on
     * first use.
     */
    private int cachedLockStatus = -1;

    private AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The first call builds the instance from the context that
     * ExposureCalculatorApplication.getAppContext() returns; later calls skip construction.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences(ExposureCalculatorApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Static so that code without an instance can refer to the same key that isVibrate() reads.
     */
    public static String getVibrateKey() {
        return "vibrate";
    }

    /**
     * Position 1 reads the _half key and 2 the _full key; 0 and any other value read the _third
     * key. Each returns 1.0 when its key is unset.
     */
    public float getApertureMaxValue(int position) {
        switch (position) {
            case 1:
                return preferences.getFloat("aperture_max_value_half", 1.0F);
            case 2:
                return preferences.getFloat("aperture_max_value_full", 1.0F);
            case 0:
            default:
                return preferences.getFloat("aperture_max_value_third", 1.0F);
        }
    }

    /**
     * Uses the same position mapping as the getter above, with 90 as the default.
     */
    public float getApertureMinValue(int position) {
        switch (position) {
            case 1:
                return preferences.getFloat("aperture_min_value_half", 90.0F);
            case 2:
                return preferences.getFloat("aperture_min_value_full", 90.0F);
            case 0:
            default:
                return preferences.getFloat("aperture_min_value_third", 90.0F);
        }
    }

    public int getIsoMinValue() {
        return preferences.getInt("iso_min_value", 100);
    }

    public int getIsoMaxValue() {
        return preferences.getInt("iso_max_value", 102400);
    }

    /**
     * Holds the speed value itself, not an index. ShutterPreferenceFragment searches
     * ExposureValues.maxShutterValues for it and starts at position 0 when no entry matches.
     */
    public int getShutterMaxValue() {
        return preferences.getInt("shutter_max_value", 8000);
    }

    /**
     * ShutterPreferenceFragment writes 0 for the canon button and 1 for the nikon button. The
     * default 0 therefore checks canon when nothing is stored.
     */
    public int getCameraType() {
        return preferences.getInt("camera_type", 0);
    }

    public int getMode() {
        return preferences.getInt("mode", 0);
    }

    public boolean isTrackAperture() {
        return preferences.getBoolean("track_aperture", false);
    }

    public boolean isTrackIso() {
        return preferences.getBoolean("track_iso", false);
    }

    public boolean isTrackShutter() {
        return preferences.getBoolean("track_shutter", false);
    }

    public int getStops() {
        return preferences.getInt("stops", 0);
    }

    public int getReciprocity() {
        return preferences.getInt("reciprocity", 10);
    }

    public boolean isVibrate() {
        return preferences.getBoolean(getVibrateKey(), false);
    }

    /**
     * setDayNightMode stores the value as a string, so it is parsed back here. A stored "2"
     * returns 2, and a non-numeric string such as "x" falls back to 0, the same result as the
     * default "0".
     */
    public int getDayNightMode() {
        String nightModeString = preferences.getString("day_night_mode", "0");
        int nightModeInt = 0;
        try {
            nightModeInt = Integer.parseInt(nightModeString);
        } catch (NumberFormatException e) {
            // Ignored
        }
        return nightModeInt;
    }

    public int getNdMaxValue() {
        return preferences.getInt("nd_max_value", 27);
    }

    public boolean isReciprocityWheel() {
        return preferences.getBoolean("reciprocity_wheel", false);
    }

    /**
     * Returns null when nothing has been stored. RingtoneExpandablePreference reads null as the
     * default notification sound and "silent" as no sound. It parses any other string as a URI.
     */
    public String getRingtone() {
        return preferences.getString("ringtone", null);
    }

    public int getColorIndex() {
        return preferences.getInt("color_index", 0);
    }

    /**
     * Returns null when unset; no other fallback is given here.
     */
    public String getViewPadding() {
        return preferences.getString("view_padding", null);
    }

    /**
     * Only ever writes true, and no method in this class clears the flag, so
     * isWelcomeDialogShown() stays true once it has been marked.
     */
    public void markWelcomeDialogShown() {
        preferences.edit().putBoolean("welcome_dialog_shown", true).apply();
    }

    public boolean isWelcomeDialogShown() {
        return preferences.getBoolean("welcome_dialog_shown", false);
    }

    /**
     * A fixed value that is not backed by any stored key and has no setter.
     */
    public int getDefaultStepSize() {
        return 30;
    }

    public boolean isNegativeNd() {
        return preferences.getBoolean("negative_nd", false);
    }

    public boolean isFractionalNd() {
        return preferences.getBoolean("fractional_nd", false);
    }

    public boolean isWheelLocks() {
        return preferences.getBoolean("wheel_locks", false);
    }

    /**
     * Reads lock_status once and then returns the cached value, so a write to that key after the
     * first call is not seen through this method. A stored -1 equals the sentinel and causes a
     * fresh read on every call.
     */
    public int getLockStatus() {
        if (cachedLockStatus == -1) {
            cachedLockStatus = preferences.getInt("lock_status", 0);
        }
        return cachedLockStatus;
    }

    public int getNdFilterMode() {
        return preferences.getInt("nd_filter_mode", 0);
    }

    public boolean isScreenOn() {
        return preferences.getBoolean("screen_on", false);
    }

    /**
     * Current and new calibration values share their defaults, 48 for shutter and 15 for aperture,
     * so both start out equal when nothing is stored.
     */
    public int getCalibrationCurrentShutter() {
        return preferences.getInt("calibration_current_shutter", 48);
    }

    public int getCalibrationNewShutter() {
        return preferences.getInt("calibration_new_shutter", 48);
    }

    public int getCalibrationCurrentAperture() {
        return preferences.getInt("calibration_current_aperture", 15);
    }

    public int getCalibrationNewAperture() {
        return preferences.getInt("calibration_new_aperture", 15);
    }

    /**
     * Positions 0, 1 and 2 write the _third, _half and _full keys, and any other position writes
     * the _full key.
     */
    public void setApertureMaxValue(float apertureValue, int position) {
        String key;
        switch (position) {
            case 0:
                key = "aperture_max_value_third";
                break;
            case 1:
                key = "aperture_max_value_half";
                break;
            case 2:
            default:
                key = "aperture_max_value_full";
                break;
        }
        // apply() returns at once, and getters see the new value immediately because the in-memory
        // map is updated before the background disk write.
        preferences.edit().putFloat(key, apertureValue).apply();
    }

    public void setAperture(int aperture) {
        preferences.edit().putInt("aperture", aperture).apply();
    }

    public void setRingtone(String ringtone) {
        preferences.edit().putString("ringtone", ringtone).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setNdFilter1(int ndFilter1) {
        preferences.edit().putInt("nd_filter_1", ndFilter1).commit();
    }

    public void setNdFilter1Visible(boolean visible) {
        preferences.edit().putBoolean("nd_filter_1_visible", visible).apply();
    }

    /**
     * Uses the same position-to-key mapping as setApertureMaxValue, but for the min-value keys.
     */
    public void setApertureMinValue(float apertureValue, int position) {
        String key;
        switch (position) {
            case 0:
                key = "aperture_min_value_third";
                break;
            case 1:
                key = "aperture_min_value_half";
                break;
            case 2:
            default:
                key = "aperture_min_value_full";
                break;
        }
        preferences.edit().putFloat(key, apertureValue).apply();
    }

    public void setShutter(int shutter) {
        preferences.edit().putInt("shutter", shutter).apply();
    }

    public void setViewPadding(String viewPadding) {
        preferences.edit().putString("view_padding", viewPadding).apply();
    }

    /**
     * Uses a synchronous commit(), as in setNdFilter1.
     */
    @SuppressLint("ApplySharedPref")
    public void setNdFilter(int ndFilter) {
        preferences.edit().putInt("nd_filter", ndFilter).commit();
    }

    /**
     * Uses a synchronous commit(), as in setNdFilter1.
     */
    @SuppressLint("ApplySharedPref")
    public void setNdFilter2(int ndFilter2) {
        preferences.edit().putInt("nd_filter_2", ndFilter2).commit();
    }

    public void setNdFilter2Visible(boolean visible) {
        preferences.edit().putBoolean("nd_filter_2_visible", visible).apply();
    }

    /**
     * The default 12 matches getNewAperture(). Shutter (39) and ISO (3) also share their defaults
     * between the current and new getters, so both sets start equal when nothing is stored.
     */
    public int getAperture() {
        return preferences.getInt("aperture", 12);
    }

    public void setIso(int iso) {
        preferences.edit().putInt("iso", iso).apply();
    }

    public void setTrackAperture(boolean trackAperture) {
        preferences.edit().putBoolean("track_aperture", trackAperture).apply();
    }

    public int getShutter() {
        return preferences.getInt("shutter", 39);
    }

    public void setTrackShutter(boolean trackShutter) {
        preferences.edit().putBoolean("track_shutter", trackShutter).apply();
    }

    public int getIso() {
        return preferences.getInt("iso", 3);
    }

    public void setTrackIso(boolean trackIso) {
        preferences.edit().putBoolean("track_iso", trackIso).apply();
    }

    public int getNdFilter() {
        return preferences.getInt("nd_filter", 0);
    }

    public int getNdFilter1() {
        return preferences.getInt("nd_filter_1", 0);
    }

    public void setTrackingCollapsed(boolean trackingCollapsed) {
        preferences.edit().putBoolean("tracking_collapsed", trackingCollapsed).apply();
    }

    public boolean isTrackingCollapsed() {
        return preferences.getBoolean("tracking_collapsed", false);
    }

    public void setNegativeNd(boolean negativeNd) {
        preferences.edit().putBoolean("negative_nd", negativeNd).apply();
    }

    public int getNdFilter2() {
        return preferences.getInt("nd_filter_2", 0);
    }

    public void setNewAperture(int newAperture) {
        preferences.edit().putInt("new_aperture", newAperture).apply();
    }

    public void setFractionalNd(boolean fractionalNd) {
        preferences.edit().putBoolean("fractional_nd", fractionalNd).apply();
    }

    public int getNewAperture() {
        return preferences.getInt("new_aperture", 12);
    }

    public void setNewShutter(int newShutter) {
        preferences.edit().putInt("new_shutter", newShutter).apply();
    }

    public boolean isNdFilter1Visible() {
        return preferences.getBoolean("nd_filter_1_visible", false);
    }

    public int getNewShutter() {
        return preferences.getInt("new_shutter", 39);
    }

    public void setNewIso(int newIso) {
        preferences.edit().putInt("new_iso", newIso).apply();
    }

    public boolean isNdFilter2Visible() {
        return preferences.getBoolean("nd_filter_2_visible", false);
    }

    public int getNewIso() {
        return preferences.getInt("new_iso", 3);
    }

    public void setMode(int mode) {
        preferences.edit().putInt("mode", mode).apply();
    }

    public void setReciprocity(int reciprocity) {
        preferences.edit().putInt("reciprocity", reciprocity).apply();
    }

    public void setStops(int stops) {
        preferences.edit().putInt("stops", stops).apply();
    }

    /**
     * Uses a synchronous commit(), so the new maximum is on disk before this returns.
     */
    @SuppressLint("ApplySharedPref")
    public void setNdMaxValue(int ndMaxValue) {
        preferences.edit().putInt("nd_max_value", ndMaxValue).commit();
    }

    /**
     * Package-private, like setIsoMinValue, so only classes in this package can change the ISO
     * bounds.
     */
    void setIsoMaxValue(int isoMaxValue) {
        preferences.edit().putInt("iso_max_value", isoMaxValue).apply();
    }

    public void setShutterMaxValue(int shutterMaxValue) {
        preferences.edit().putInt("shutter_max_value", shutterMaxValue).apply();
    }

    public void setCameraType(int cameraType) {
        preferences.edit().putInt("camera_type", cameraType).apply();
    }

    void setIsoMinValue(int isoMinValue) {
        preferences.edit().putInt("iso_min_value", isoMinValue).apply();
    }

    public void setColorIndex(int colorIndex) {
        preferences.edit().putInt("color_index", colorIndex).apply();
    }

    public void setNdFilterMode(int mode) {
        preferences.edit().putInt("nd_filter_mode", mode).apply();
    }

    /**
     * Stored as a string so that getDayNightMode() can parse it back. For example, 2 is saved as
     * "2" and read back as 2.
     */
    public void setDayNightMode(int dayNightMode) {
        preferences.edit().putString("day_night_mode", String.valueOf(dayNightMode)).apply();
    }

    public void setCalibrationCurrentShutter(int shutter) {
        preferences.edit().putInt("calibration_current_shutter", shutter).apply();
    }

    public void setCalibrationNewShutter(int shutter) {
        preferences.edit().putInt("calibration_new_shutter", shutter).apply();
    }

    public void setCalibrationCurrentAperture(int aperture) {
        preferences.edit().putInt("calibration_current_aperture", aperture).apply();
    }

    public void setCalibrationNewAperture(int aperture) {
        preferences.edit().putInt("calibration_new_aperture", aperture).apply();
    }
}
