/*
 * One taxi's coordinates, exposed read-only. estimateDistance is transient, so Gson and Java
 * serialization skip it, and it stays null until setEstimateDistance is called.
 */
package io.fruitful.aussiecabs.passenger.model;

public class TaxiLocation {

    private double lat;
    private double lng;
    private transient Float estimateDistance;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public Float getEstimateDistance() {
        return estimateDistance;
    }

    public void setEstimateDistance(Float estimateDistance) {
        this.estimateDistance = estimateDistance;
    }
}
