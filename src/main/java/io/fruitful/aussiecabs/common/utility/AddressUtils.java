package io.fruitful.aussiecabs.common.utility;

import android.content.Context;

import net.jmango.silvertop.R;

import java.util.Arrays;
import java.util.List;

public final class AddressUtils {

    private static List<String> cities = Arrays.asList();

    private AddressUtils() {
    }

    public static void initialize(Context context) {
        cities = Arrays.asList(context.getResources().getStringArray(R.array.cities));
    }

    /**
     * The city id is the city's place in R.array.cities plus one; 0 for an unknown city.
     */
    public static int getCityIdByCityName(String cityName) {
        return cities.indexOf(cityName) + 1;
    }
}
