/*
 * A Serializable bean that is mostly read-only; only id, title, poster, startTime and shareDesc
 * have setters. The boxed fields startTime, leaderRid and subType can be null, unlike the
 * primitives that default to 0, so check them before unboxing. The three JSON text fields have to
 * be parsed by the caller.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

/**
 * An activity, event or meet-up as the server and the detail page describe it. Time fields are epoch milliseconds; assembleInfo, eventGroupInfo and needInfos are JSON texts (meeting points, schedules, the sign-up items asked for).
 */
public class ActivityInfo implements Serializable {
    private long id;
    private String title;
    private String poster;
    /**
     * Boxed, so a missing start time stays null rather than 0.
     */
    private Long startTime;
    private String address;
    private String tags;
    private double cost;
    private int feeType;
    private String introduce;
    private Long leaderRid;
    private long leaderUid;
    private String leaderName;
    private String leaderHead;
    private long iid;
    private String iname;
    private String label;
    private int activityType;
    private Integer subType;
    private String subTag;
    private int activityStatus;
    private int joinNumber;
    private int mateNum;
    // The rest of a meet-up's page info: its editor reads this object back as MateInfo JSON.
    private int mateType;
    /**
     * mateType through lng have no getters, so their values are reached only through the object's
     * fields as a whole, as the comment above describes.
     */
    private int costType;
    private int dataType;
    private String leaderPhone;
    /**
     * The coordinates are kept as strings and must be parsed before any numeric use.
     */
    private String lat;
    private String lng;
    private String assembleInfo;
    private String eventGroupInfo;
    private String needInfos;
    /**
     * An int rather than a boolean; this class attaches no meaning to its values.
     */
    private int isNeedIdCode;
    private String shareDesc;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getAddress() {
        return address;
    }

    public String getTags() {
        return tags;
    }

    public double getCost() {
        return cost;
    }

    public int getFeeType() {
        return feeType;
    }

    public String getIntroduce() {
        return introduce;
    }

    public Long getLeaderRid() {
        return leaderRid;
    }

    public long getLeaderUid() {
        return leaderUid;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public String getLeaderHead() {
        return leaderHead;
    }

    public long getIid() {
        return iid;
    }

    public String getIname() {
        return iname;
    }

    public String getLabel() {
        return label;
    }

    public int getActivityType() {
        return activityType;
    }

    public Integer getSubType() {
        return subType;
    }

    public String getSubTag() {
        return subTag;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public int getJoinNumber() {
        return joinNumber;
    }

    public int getMateNum() {
        return mateNum;
    }

    public String getAssembleInfo() {
        return assembleInfo;
    }

    public String getEventGroupInfo() {
        return eventGroupInfo;
    }

    public String getNeedInfos() {
        return needInfos;
    }

    public int getIsNeedIdCode() {
        return isNeedIdCode;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }
}
