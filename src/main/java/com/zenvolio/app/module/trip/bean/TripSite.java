/*
 * Holds one stop of a trip: its location text, stay time, longitude and latitude, the id of the
 * trip it belongs to and its list of TripSiteContent entries, each behind a plain accessor with no
 * logic.
 */
package com.zenvolio.app.module.trip.bean;

import java.io.Serializable;
import java.util.List;

public class TripSite implements Serializable{
    private long id;
    private long iid;
    private long tripId;
    private String location;
    private double stayTime;
    /**
     * lng and lat start at 0.0, so a site whose coordinates were never set reads as the point 0,0
     * rather than as missing.
     */
    private double lng;
    private double lat;
    /**
     * Null until set and stored by reference; TripSiteContent also carries tripId and tripSiteId,
     * but nothing here keeps them equal to this site's tripId and id.
     */
    private List<TripSiteContent> tripSiteContentList;

    public long getId() {
        return id;
    }

    public long getIid() {
        return iid;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getLocation() {
        return location;
    }

    public double getStayTime() {
        return stayTime;
    }

    public long getTripId() {
        return tripId;
    }

    public List<TripSiteContent> getTripSiteContentList() {
        return tripSiteContentList;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setStayTime(double stayTime) {
        this.stayTime = stayTime;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    public void setTripSiteContentList(List<TripSiteContent> tripSiteContentList) {
        this.tripSiteContentList = tripSiteContentList;
    }
}
