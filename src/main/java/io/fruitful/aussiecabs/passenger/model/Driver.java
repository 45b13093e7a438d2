/*
 * A plain holder for a driver's number and name, both public.
 */
package io.fruitful.aussiecabs.passenger.model;

/**
 * A favourite driver.
 */
public class Driver {

    public String driverNumber;
    public String driverName;
}
