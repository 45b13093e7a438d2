/*
 * A driver with a position, read-only through getters; latitude and longitude are primitives, so a
 * missing JSON value reads as 0.0.
 */
package io.fruitful.aussiecabs.passenger.model;

public class DriverData {

    private String driverNumber;
    private String driverName;
    private double latitude;
    private double longitude;

    public String getDriverNumber() {
        return driverNumber;
    }

    public String getDriverName() {
        return driverName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
