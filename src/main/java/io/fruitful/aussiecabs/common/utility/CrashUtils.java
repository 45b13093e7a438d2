/*
 * Writes exceptions and messages to the Android error log, using where as the tag.
 */
package io.fruitful.aussiecabs.common.utility;

import android.util.Log;

public final class CrashUtils {

    private CrashUtils() {
    }

    public static void logException(String where, Throwable throwable) {
        // String.valueOf turns a null message into the text "null"; the stack trace is logged
        // along with it.
        Log.e(where, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void log(String where, String message) {
        Log.e(where, message);
    }
}
