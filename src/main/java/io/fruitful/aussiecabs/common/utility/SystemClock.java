package io.fruitful.aussiecabs.common.utility;

/**
 * The app's clock, aligned with the server's time.
 */
public final class SystemClock {

    private static long offset;

    private SystemClock() {
    }

    public static void setCurrentTime(long serverTime) {
        offset = serverTime - System.currentTimeMillis();
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }
}
