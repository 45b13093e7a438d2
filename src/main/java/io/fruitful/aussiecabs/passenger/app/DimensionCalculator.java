package io.fruitful.aussiecabs.passenger.app;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps the screen size in pixels for the screens that size their views by it.
 */
public final class DimensionCalculator {

    public static int screenWidth;
    public static int screenHeight;

    private DimensionCalculator() {
    }

    public static void initialize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
