/*
 * Holds one club row as plain mutable fields, filled by the sixteen-argument constructor or by
 * setters and returned unchanged. Nothing here checks or links the int codes type, status,
 * clubRole and useRoleClubRole. memberNum and feedNum are stored as given rather than counted.
 */
package com.zenvolio.core.database.bean;

/**
 * A club (circle) the role belongs to, cached for the circle list. id is the club's server id.
 */
public class LocalClub {
    /**
     * A primitive, unlike the Long keys of most rows here, so it can never be null and the
     * no-argument constructor yields id 0.
     */
    private long id;
    private long roleid;
    private String clubName;
    private String clubCode;
    private String clubDesc;
    private String announcement;
    private String imgPath;
    private String loc;
    /**
     * These ints have no lower bound, so a negative count is stored as given.
     */
    private int memberNum;
    private int feedNum;
    /**
     * type and status are raw ints; a default 0 is stored the same as an explicit 0.
     */
    private int type;
    private int status;
    private int clubRole;
    private int useRoleClubRole;
    /**
     * addTime and createDate are separate longs, and nothing here orders one before the other.
     */
    private long addTime;
    private long createDate;

    public LocalClub() {
    }

    public LocalClub(long id) {
        this.id = id;
    }

    /**
     * Assigns all sixteen fields in parameter order: two longs, six Strings, six ints, then two
     * longs. A shifted argument within any run compiles and lands in the wrong field.
     */
    public LocalClub(long id, long roleid, String clubName, String clubCode, String clubDesc, String announcement, String imgPath, String loc, int memberNum, int feedNum, int type, int status, int clubRole, int useRoleClubRole, long addTime, long createDate) {
        this.id = id;
        this.roleid = roleid;
        this.clubName = clubName;
        this.clubCode = clubCode;
        this.clubDesc = clubDesc;
        this.announcement = announcement;
        this.imgPath = imgPath;
        this.loc = loc;
        this.memberNum = memberNum;
        this.feedNum = feedNum;
        this.type = type;
        this.status = status;
        this.clubRole = clubRole;
        this.useRoleClubRole = useRoleClubRole;
        this.addTime = addTime;
        this.createDate = createDate;
    }

    public long getAddTime() {
        return this.addTime;
    }

    public String getAnnouncement() {
        return this.announcement;
    }

    public String getClubCode() {
        return this.clubCode;
    }

    public String getClubDesc() {
        return this.clubDesc;
    }

    public String getClubName() {
        return this.clubName;
    }

    public int getClubRole() {
        return this.clubRole;
    }

    public long getCreateDate() {
        return this.createDate;
    }

    public int getFeedNum() {
        return this.feedNum;
    }

    public long getId() {
        return this.id;
    }

    public String getImgPath() {
        return this.imgPath;
    }

    public String getLoc() {
        return this.loc;
    }

    public int getMemberNum() {
        return this.memberNum;
    }

    public long getRoleid() {
        return this.roleid;
    }

    public int getStatus() {
        return this.status;
    }

    public int getType() {
        return this.type;
    }

    public int getUseRoleClubRole() {
        return this.useRoleClubRole;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setClubCode(String clubCode) {
        this.clubCode = clubCode;
    }

    public void setClubDesc(String clubDesc) {
        this.clubDesc = clubDesc;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public void setClubRole(int clubRole) {
        this.clubRole = clubRole;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setFeedNum(int feedNum) {
        this.feedNum = feedNum;
    }

    /**
     * Accepts any long, including 0, with no uniqueness check.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public void setRoleid(long roleid) {
        this.roleid = roleid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUseRoleClubRole(int useRoleClubRole) {
        this.useRoleClubRole = useRoleClubRole;
    }
}
