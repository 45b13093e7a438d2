/*
 * Booking data exchanged as JSON: pickup and drop-off addresses, passenger, taxi type, pickup time
 * and fare estimate fields. isAsapBooking measures a pickup time against SystemClock's
 * server-aligned now.
 */
package io.fruitful.aussiecabs.model.booking;

import io.fruitful.aussiecabs.common.utility.SystemClock;
import io.fruitful.aussiecabs.model.FullAddress;

public class Booking {

    /** A pickup no later than this after now is taken as soon as possible. */
    private static final long ASAP_WINDOW = 5 * 60 * 1000;

    public FullAddress mPickupLocation;
    public FullAddress mDropOffLocation;
    public int passengerId;

    private int taxiType;
    /**
     * Uses the same millisecond clock as SystemClock.getCurrentTimeMillis, because isAsapBooking
     * subtracts one from the other.
     */
    private long pickupTime;
    private String status;
    private int unitCode;
    private String deviceData;
    private String driverId;
    private String preferredDriverNumber;
    private boolean estimated;
    /**
     * The boxed estimate fields stay null until they are set, unlike estimated, which defaults to
     * false.
     */
    private Float estimatedFare;
    private Float estimatedDistance;
    private Integer estimatedDuration;
    private Float authoriseAmount;

    public static boolean isAsapBooking(long pickupTime) {
        // Example: with now at 1,000,000 ms, a pickup at 1,300,000 is 300,000 ms (five minutes)
        // ahead and counts as ASAP, while 1,300,001 does not. Any pickup in the past also counts,
        // because the difference is negative.
        return pickupTime - SystemClock.getCurrentTimeMillis() <= ASAP_WINDOW;
    }

    public int getTaxiType() {
        return taxiType;
    }

    public long getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(long pickupTime) {
        this.pickupTime = pickupTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUnitCode(int unitCode) {
        this.unitCode = unitCode;
    }

    public void setDeviceData(String deviceData) {
        this.deviceData = deviceData;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setPreferredDriverNumber(String preferredDriverNumber) {
        this.preferredDriverNumber = preferredDriverNumber;
    }

    /**
     * Has the same effect as setEstimated(false).
     */
    public void resetEstimatedFareFlag() {
        estimated = false;
    }

    public void setEstimated(boolean estimated) {
        this.estimated = estimated;
    }

    public void setEstimatedFare(Float estimatedFare) {
        this.estimatedFare = estimatedFare;
    }

    public void setEstimatedDistance(Float estimatedDistance) {
        this.estimatedDistance = estimatedDistance;
    }

    public void setEstimatedDuration(Integer estimatedDuration) {
        this.estimatedDuration = estimatedDuration;
    }

    public void setAuthoriseAmount(Float authoriseAmount) {
        this.authoriseAmount = authoriseAmount;
    }
}
