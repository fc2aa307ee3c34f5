/*
 * Holds one rescue as the server describes it: the sender's identity, emergency contact, place,
 * attached media and the time of each step. Only status and memberStatus have setters, so a screen
 * can move the rescue or the viewer's own step forward locally while everything else stays as
 * loaded. A time field never written keeps Java's default of 0.
 */
package com.zenvolio.app.module.rescue.bean;

/**
 * A rescue request and its progress. status: 1 waiting for the dispatch centre, 2 cancelled,
 * 3 confirmed by the centre, 4 team grouped, 5 to 7 rescuers under way and arrived, 8 finished.
 * memberStatus is the viewing rescuer's own step (0 not accepted, 1 accepted, 3/4 grouped,
 * 5 arrived, 6 done). ext is the JSON array of attached media, lnglat "longitude,latitude".
 */
public class RescueDetail {
    private long id;
    private long senderRid;
    private long centerRid;
    private String name;
    private int sex;
    private String phone;
    private String idCode;
    private int age;
    private String ename;
    private String ephone;
    private String desc;
    private int rescueNum;
    /**
     * Kept as a raw JSON string; it has to be parsed into MediaObj entries (type, url, duration)
     * before use.
     */
    private String ext;
    private String image;
    private String loc;
    /**
     * Longitude comes first, so splitting on the comma gives the longitude at index 0 and the
     * latitude at index 1. For example, "116.4,39.9" gives 116.4 and 39.9.
     */
    private String lnglat;
    private int status;
    private String statusName;
    private int memberStatus;
    /**
     * Whether the viewer leads the team; it has no setter, so it changes only with a fresh load.
     */
    private boolean leader;
    private String remark;
    /**
     * The items to carry come as one string, not as a list of RescueTool.
     */
    private String tools;
    private long createTime;
    private long confirmTime;
    private long groupTime;
    private long arriveTime;
    private long finishTime;

    public long getId() {
        return id;
    }

    public long getSenderRid() {
        return senderRid;
    }

    public long getCenterRid() {
        return centerRid;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getIdCode() {
        return idCode;
    }

    public int getAge() {
        return age;
    }

    public String getEname() {
        return ename;
    }

    public String getEphone() {
        return ephone;
    }

    public String getDesc() {
        return desc;
    }

    public int getRescueNum() {
        return rescueNum;
    }

    public String getExt() {
        return ext;
    }

    public String getImage() {
        return image;
    }

    public String getLoc() {
        return loc;
    }

    public String getLnglat() {
        return lnglat;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    public boolean isLeader() {
        return leader;
    }

    public String getRemark() {
        return remark;
    }

    public String getTools() {
        return tools;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getConfirmTime() {
        return confirmTime;
    }

    public long getGroupTime() {
        return groupTime;
    }

    public long getArriveTime() {
        return arriveTime;
    }

    public long getFinishTime() {
        return finishTime;
    }
}
