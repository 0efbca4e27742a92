/*
 * Mutable bean for one location. Latitude and longitude have both getters and setters, while city,
 * country, province, address line and country code have only setters.
 */
package com.tordalia.roadlens.util;

/**
 * One position fix, with the address parts when it was reverse-geocoded.
 */
public class LocationInfo {
    /**
     * Doubles default to 0 and strings to null until their setters run, so an unset fix reads as
     * 0, 0.
     */
    private double latitude;
    private double longitude;
    private String city;
    private String country;
    private String province;
    private String address;
    private String countryCode;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
