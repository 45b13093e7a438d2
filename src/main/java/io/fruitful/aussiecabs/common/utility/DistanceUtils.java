/*
 * Straight-line distance between two latitude/longitude points, computed by the platform's
 * Location.distanceBetween.
 */
package io.fruitful.aussiecabs.common.utility;

import android.location.Location;

public final class DistanceUtils {

    private DistanceUtils() {
    }

    /**
     * The distance in metres between two points.
     */
    public static float distance(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        // distanceBetween writes the distance into results[0]; a one-element array asks only for
        // the distance and not for the bearings.
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }
}
