/*
 * A static wrapper over android.util.Log with one fixed tag; enableLog turns debug and info output
 * on or off for the whole process.
 */
package io.fruitful.aussiecabs.common.log;

import android.util.Log;

/**
 * The app's log: errors always, debug and info only while enabled.
 */
public final class HLog {

    private static final String TAG = "Aussiecabs";
    /**
     * Starts true, so debug and info messages print until enableLog(false) is called.
     */
    private static boolean enabled = true;

    private HLog() {
    }

    public static void enableLog(boolean enable) {
        enabled = enable;
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void d(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    public static void i(String message) {
        if (enabled) {
            Log.i(TAG, message);
        }
    }
}
