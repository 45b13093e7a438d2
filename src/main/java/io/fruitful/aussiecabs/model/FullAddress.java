/*
 * An address filled by Gson from JSON; its fields are boxed, so missing values stay null, and it
 * has no setters.
 */
package io.fruitful.aussiecabs.model;

public class FullAddress {

    private String suburbName;
    private Double lat;
    private Double lng;
    private Integer unitCode;

    public String getSuburbName() {
        return suburbName;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public Integer getUnitCode() {
        return unitCode;
    }
}
