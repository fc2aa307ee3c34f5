/*
 * Main club record shared by the circle requests: ClubProfileResponse, the list and search
 * responses, LocationClub and RolesClub all carry it. Most fields describe the club itself, but
 * useRoleClubRole depends on who asked, so the same club can come back with different values for
 * different callers. All fields are plain mutable values with getters, setters and no checks, so
 * the int codes and counters are only as valid as what was stored.
 */
package com.zenvolio.core.network.restful.api.request.circle;

/**
 * A club (circle): its id, name and avatar, its code, description, announcement, place, counts,
 * type and status, the caller's place in it (useRoleClubRole: 1 owner, 2 manager, 3 member, 0 none),
 * its join type (intoType), coordinates, tags (comma separated) and notice image.
 */
public class Club {
    /**
     * Numeric club id, the value passed as cid to the club requests.
     */
    private long id;
    private String clubName;
    private String imgPath;
    private String clubCode;
    private String clubDesc;
    private String announcement;
    private String loc;
    /**
     * memberNum and feedNum are stored counts; nothing here updates them when members join or
     * feeds change.
     */
    private int memberNum;
    private int feedNum;
    private int type;
    private int status;
    private long createDate;
    /**
     * An unset value reads as 0, the same as the code for a non-member.
     */
    private int useRoleClubRole;
    /**
     * Coded as in ClubsTypeGetResponse.data: 1 free to join, 2 after approval, 3 closed.
     */
    private int intoType;
    /**
     * latitude and longitude default to 0.0 when unset, which is a real point on the map, so an
     * absent position cannot be told apart from a club located there.
     */
    private double latitude;
    private double longitude;
    /**
     * Split on commas to get single tags; the class itself never parses the string.
     */
    private String tags;
    private String noticeImg;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getClubCode() {
        return clubCode;
    }

    public void setClubCode(String clubCode) {
        this.clubCode = clubCode;
    }

    public String getClubDesc() {
        return clubDesc;
    }

    public void setClubDesc(String clubDesc) {
        this.clubDesc = clubDesc;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public int getFeedNum() {
        return feedNum;
    }

    public void setFeedNum(int feedNum) {
        this.feedNum = feedNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getUseRoleClubRole() {
        return useRoleClubRole;
    }

    public void setUseRoleClubRole(int useRoleClubRole) {
        this.useRoleClubRole = useRoleClubRole;
    }

    public int getIntoType() {
        return intoType;
    }

    public void setIntoType(int intoType) {
        this.intoType = intoType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getNoticeImg() {
        return noticeImg;
    }

    public void setNoticeImg(String noticeImg) {
        this.noticeImg = noticeImg;
    }
}
