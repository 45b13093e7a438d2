/*
 * Reads and writes values in one private SharedPreferences file. Each setter saves with apply,
 * which writes to disk in the background, while reads see the new value at once from the in-memory
 * copy. Apart from the intro flag, callers choose the keys, for example AppUtils' "user" and
 * "setting_city".
 */
package io.fruitful.aussiecabs.common.utility;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtils {

    private static final String SHOW_1ST_TIME_INTRO = "show_1st_time_intro";

    private PrefsUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences("aussiecabs", Context.MODE_PRIVATE);
    }

    /**
     * True once the first-time intro has been shown.
     */
    public static boolean isShow1stTimeIntro(Context context) {
        // Stays false until setShow1stTimeIntro(true) runs, for example from the intro screen's
        // start button.
        return prefs(context).getBoolean(SHOW_1ST_TIME_INTRO, false);
    }

    public static void setShow1stTimeIntro(Context context, boolean shown) {
        prefs(context).edit().putBoolean(SHOW_1ST_TIME_INTRO, shown).apply();
    }

    public static void setString(Context context, String key, String value) {
        // A null value removes the key, which AppUtils.saveUser relies on when it is given a null
        // user.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }
}
