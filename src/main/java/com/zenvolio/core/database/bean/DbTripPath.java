/*
 * Holds one trip path point as plain fields with accessors: an index, a latitude and longitude
 * pair, a stay time, a creation time and two text fields. Nothing is validated or derived, so
 * coordinates outside the usual ranges are stored as given. Only id is boxed and can be null.
 */
package com.zenvolio.core.database.bean;

public class DbTripPath {
    private Long id;
    private long iid;
    private long rid;
    /**
     * Plain int; this class keeps it neither unique nor ordered against other points, and a fresh
     * object holds 0.
     */
    private int index;
    private double lat;
    private double lng;
    /**
     * A double, unlike the long createTime; this class fixes no unit for either.
     */
    private double stayTime;
    private long createTime;
    private String address;
    private String pointContent;
    public DbTripPath() {
    }


    public DbTripPath(Long id) {
        this.id = id;
    }

    /**
     * Copies arguments to fields in declaration order. lat, lng and stayTime are three adjacent
     * doubles, so swapping any two of them compiles silently.
     */
    public DbTripPath(Long id, long iid, long rid, int index, double lat, double lng, double stayTime, long createTime, String address, String pointContent) {
        this.id = id;
        this.iid = iid;
        this.rid = rid;
        this.index = index;
        this.lat = lat;
        this.lng = lng;
        this.stayTime = stayTime;
        this.createTime = createTime;
        this.address = address;
        this.pointContent = pointContent;
    }

    public String getAddress() {
        return this.address;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public Long getId() {
        return this.id;
    }

    public long getIid() {
        return this.iid;
    }

    public int getIndex() {
        return this.index;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLng() {
        return this.lng;
    }

    public String getPointContent() {
        return this.pointContent;
    }

    public long getRid() {
        return this.rid;
    }

    public double getStayTime() {
        return this.stayTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setPointContent(String pointContent) {
        this.pointContent = pointContent;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setStayTime(double stayTime) {
        this.stayTime = stayTime;
    }
}
