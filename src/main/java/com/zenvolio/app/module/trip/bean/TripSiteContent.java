/*
 * Holds one content entry of a trip site: its text, an int type and num, and both the trip id and
 * the site id it belongs to, each as a plain accessor pair with no checks or derived values.
 */
package com.zenvolio.app.module.trip.bean;

import java.io.Serializable;

public class TripSiteContent implements Serializable{
    private long id;
    private long iid;
    /**
     * type and num have no range check; an unset value reads as 0.
     */
    private int type;
    private String content;
    private int num;
    private long tripId;
    private long tripSiteId;

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    public long getIid() {
        return iid;
    }

    public int getNum() {
        return num;
    }

    public long getTripId() {
        return tripId;
    }

    public long getTripSiteId() {
        return tripSiteId;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    public void setTripSiteId(long tripSiteId) {
        this.tripSiteId = tripSiteId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
