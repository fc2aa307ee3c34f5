/*
 * Holds one trip's full record: the same thirteen fields as TripListItem plus collect, praise and
 * comment counts, two boolean flags and the trip's list of TripSite objects. Every member is a
 * plain accessor with no logic, and getTripSiteList and setTripSiteList hand over the list
 * reference itself, so a caller that edits the returned list edits this object's state.
 */
package com.zenvolio.app.module.trip.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also serializes tripSiteList and, through TripSite, each
 * TripSiteContent; both classes are Serializable, but the List implementation held in tripSiteList
 * must be Serializable too, or writing the object throws NotSerializableException.
 */
public class TripGet implements Serializable {
    private long id;
    private long iid;
    private int type;
    private long rid;
    private String title;
    private String image;
    private String vimg;
    private int pageViews;
    private long createTime;
    private long updateTime;
    private String nickName;
    private String imgPath;
    private int collectNum;
    /**
     * A single site id kept alongside tripSiteList; nothing here keeps it matched to any site in
     * that list.
     */
    private long tripSiteId;
    private int praiseNum;
    private int commentNum;
    /**
     * By JavaBean naming the accessors isCollection() and setCollection(boolean) describe a
     * property called collection, not isCollection, and the same holds for isPraise; a mapper
     * working through accessors sees those names.
     */
    private boolean isCollection;
    private boolean isPraise;
    /**
     * Null until setTripSiteList is called, so callers of getTripSiteList must handle null.
     */
    private List<TripSite> tripSiteList;

    public boolean isCollection() {
        return isCollection;
    }
    public boolean isPraise() {
        return isPraise;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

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

    public int getPraiseNum() {
        return praiseNum;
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

    public List<TripSite> getTripSiteList() {
        return tripSiteList;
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

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public void setCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }
    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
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

    public void setPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }
    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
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

    public void setTripSiteList(List<TripSite> tripSiteList) {
        this.tripSiteList = tripSiteList;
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
