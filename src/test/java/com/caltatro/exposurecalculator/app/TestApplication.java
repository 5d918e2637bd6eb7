package com.caltatro.exposurecalculator.app;

import com.caltatro.exposurecalculator.app.preference.AppPreferences;

import java.lang.reflect.Field;

/**
 * The app as each test starts it: Robolectric makes a new application per test but keeps the
 * statics, so AppPreferences would still hold the previous test's preferences. A device starts a
 * new process, and so does this.
 */
public class TestApplication extends ExposureCalculatorApplication {

    @Override
    public void onCreate() {
        try {
            // The name must match AppPreferences' static field. If it is renamed, this throws and
            // every test fails at start.
            Field instance = AppPreferences.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // A static field takes a null receiver.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Cleared before the application's own start runs, so anything it does with AppPreferences
        // gets a fresh instance.
        super.onCreate();
    }
}
