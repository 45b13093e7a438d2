package io.fruitful.aussiecabs.common.utility;

import android.content.Context;

import java.util.TimeZone;

public final class DateTimeUtils {

    private static final TimeZone MELBOURNE = TimeZone.getTimeZone("Australia/Melbourne");
    private static TimeZone deviceZone = TimeZone.getDefault();

    private DateTimeUtils() {
    }

    /**
     * Reads the device's time zone again, as the user may have changed it.
     */
    public static void initialize(Context context) {
        deviceZone = TimeZone.getDefault();
    }

    /**
     * The instant at which Melbourne's clocks show the wall-clock time that time shows on this
     * device.
     */
    public static long toMelbourneTime(long time) {
        return time + deviceZone.getOffset(time) - MELBOURNE.getOffset(time);
    }
}
