/*
 * Holds the summary of one trip: ids, type, title, two image strings, page views, creation and
 * update times, and the author's nick name and image path. It has the same thirteen fields as
 * TripGet but none of its counts, flags or TripSite list, and each member is a plain accessor with
 * no checks.
 */
package com.zenvolio.app.module.trip.bean;

/**
 * Not Serializable, unlike TripGet, so it cannot be written with Java serialization or stored as a
 * Serializable extra.
 */
public class TripListItem {
    private long id;
    private long iid;
    private int type;
    private long rid;
    private String title;
    private String image;
    private String vimg;
    private int pageViews;
    /**
     * Both times are raw long values; this class applies no unit or conversion to them.
     */
    private long createTime;
    private long updateTime;
    private String nickName;
    private String imgPath;
    /**
     * Only a site id is carried here, with no TripSite objects; a value never set reads as 0.
     */
    private long tripSiteId;

    public long getCreateTime() {
        return createTime;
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

    public String getImgPath() {
        return imgPath;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPageViews() {
        return pageViews;
    }

    public long getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    public long getTripSiteId() {
        return tripSiteId;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getVimg() {
        return vimg;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPageViews(int pageViews) {
        this.pageViews = pageViews;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTripSiteId(long tripSiteId) {
        this.tripSiteId = tripSiteId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVimg(String vimg) {
        this.vimg = vimg;
    }
}
