/*
 * Carries one item's image, title, desc, key, type and iid in plain mutable fields; each getter
 * returns its field as stored and each setter overwrites it with no checks, so null strings and
 * zero numbers pass straight through.
 */
package com.zenvolio.app.module.trip.bean;

/**
 * Does not implement Serializable, so unlike MyTripBean or TripGet it cannot be written with Java
 * serialization or put in an Intent as a Serializable extra.
 */
public class BusinessItem {
    private String image;
    private String title;
    private String desc;
    private String key;
    private int type;
    private long iid;

    public String getDesc() {
        return desc;
    }

    public long getIid() {
        return iid;
    }

    public String getImage() {
        return image;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
