/*
 * Holds one trip entry as plain mutable fields, with one getter and one setter per field and no
 * logic between them; a field never set stays null for strings and zero for numbers, so a zero id
 * or time cannot be told apart from one that was never filled in.
 */
package com.zenvolio.app.module.trip.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the runtime derives one from the class shape,
 * and adding, removing or retyping a field makes instances saved under the old shape fail to
 * deserialize.
 */
public class MyTripBean implements Serializable{
    private long id;
    private int distance;
    private String image;
    private String title;
    private long rid;
    private long iid;
    private int siteNum;
    private long createTime;
    private long updateTime;
    private int pageViews;

    public long getCreateTime() {
        return createTime;
    }

    public int getDistance() {
        return distance;
    }

    public long getId() {
        return id;
    }

    public long getIid() {
        return iid;
    }

    public String getImage() {
        return image;
    }

    public int getPageViews() {
        return pageViews;
    }

    public long getRid() {
        return rid;
    }

    public int getSiteNum() {
        return siteNum;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPageViews(int pageViews) {
        this.pageViews = pageViews;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setSiteNum(int siteNum) {
        this.siteNum = siteNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
