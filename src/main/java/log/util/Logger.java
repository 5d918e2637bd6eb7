package log.util;

import android.util.Log;

/**
 * Small logging front end over android.util.Log; debug messages take String.format arguments.
 */
public final class Logger {
    private static final String TAG = "ExposureCalculator";

    private Logger() {
    }

    /**
     * Logs a debug message under the fixed tag, formatted with the given arguments.
     */
    public static void debug(String format, Object... args) {
        // With no arguments the text is logged as is, so a literal "%" is safe. With arguments it
        // must be a valid format, or String.format throws.
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }

    /**
     * Logs an error message with its exception under the given tag.
     */
    public static void error(String tag, Throwable e, String message) {
        Log.e(tag, message, e);
    }
}
