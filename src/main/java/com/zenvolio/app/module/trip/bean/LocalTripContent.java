/*
 * Extends the site content entry with four site fields, so a list row can be drawn and placed
 * without going back to its site. The fields are plain mutable values with no checks.
 */
package com.zenvolio.app.module.trip.bean;

/**
 * One row of the trip detail list: a site's content entry (or a title, author, map or comments
 * row) with the site's location, coordinates and stay time copied onto it.
 */
public class LocalTripContent extends TripSiteContent {
    private String location;
    /**
     * Coordinates and stay time are 0 until set, so a row that was never filled reads as lying at
     * 0,0 with no stay.
     */
    private double lat;
    private double lng;
    private double stayTime;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getStayTime() {
        return stayTime;
    }

    public void setStayTime(double stayTime) {
        this.stayTime = stayTime;
    }
}
