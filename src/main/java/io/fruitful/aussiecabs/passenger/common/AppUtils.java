/*
 * Stores the signed-in User as Gson JSON and the setting city index through PrefsUtils. That index
 * selects entries from the unit_codes and states resource arrays, so the two arrays must stay
 * aligned.
 */
package io.fruitful.aussiecabs.passenger.common;

import android.content.Context;

import com.google.gson.Gson;

import io.fruitful.aussiecabs.common.utility.PrefsUtils;
import io.fruitful.aussiecabs.passenger.model.User;

import net.jmango.silvertop.R;

/**
 * The saved user and the setting city: its index in R.array.cities, states and unit_codes.
 */
public final class AppUtils {

    private static final String USER = "user";
    private static final String SETTING_CITY = "setting_city";

    private AppUtils() {
    }

    public static void setSettingCity(Context context, int city) {
        PrefsUtils.setInt(context, SETTING_CITY, city);
    }

    public static int getUnitCode(Context context) {
        // With no saved city, index 0 is used; a saved index past the end of the array throws
        // ArrayIndexOutOfBoundsException.
        return context.getResources().getIntArray(R.array.unit_codes)[PrefsUtils.getInt(context, SETTING_CITY, 0)];
    }

    public static String getCurrentState(Context context) {
        return context.getResources().getStringArray(R.array.states)[PrefsUtils.getInt(context, SETTING_CITY, 0)];
    }

    public static void saveUser(Context context, User user) {
        // A null user stores null, which removes the key.
        PrefsUtils.setString(context, USER, user == null ? null : new Gson().toJson(user));
    }

    public static User getUserFromSharePreference(Context context) {
        // When the key is absent, Gson receives null and returns null.
        return new Gson().fromJson(PrefsUtils.getString(context, USER, null), User.class);
    }
}
