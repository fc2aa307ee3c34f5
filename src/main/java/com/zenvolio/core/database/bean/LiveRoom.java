/*
 * Holds a room's record as plain mutable fields, with getters and setters in field order and no
 * logic. Nothing here changes published or offline on its own or derives area from longitude and
 * latitude; callers set each one. The only constructors are the empty one and the full
 * thirteen-argument one, so there is no key-only form.
 */
package com.zenvolio.core.database.bean;

/**
 * A live room recorded on this device, kept until all its files are uploaded: its number, the
 * local cover, title, owner (uid, rid, iid), when and where it was recorded, the video size
 * (width and height), whether it was recorded offline, and whether the server already knows it
 * (published).
 */
public class LiveRoom {
    private String roomNo;
    private String coverPath;
    private String title;
    private long uid;
    private long rid;
    private long iid;
    private long createTime;
    private String area;
    /**
     * Stored as doubles with no range check. The no-argument constructor leaves both at 0.0, which
     * cannot be told apart from a real point at 0, 0.
     */
    private double longitude;
    private double latitude;
    /**
     * Width and height are kept together in one String whose format is not parsed or checked here.
     */
    private String videoSize;
    /**
     * Both flags default to false after the no-argument constructor.
     */
    private boolean offline;
    private boolean published;

    public LiveRoom() {
    }

    /**
     * Assigns all thirteen fields in parameter order. uid, rid, iid and createTime are four longs
     * in a row and longitude and latitude are two doubles, so a swapped pair compiles and stores
     * wrong values.
     */
    public LiveRoom(String roomNo, String coverPath, String title, long uid, long rid, long iid, long createTime,
                    String area, double longitude, double latitude, String videoSize, boolean offline,
                    boolean published) {
        this.roomNo = roomNo;
        this.coverPath = coverPath;
        this.title = title;
        this.uid = uid;
        this.rid = rid;
        this.iid = iid;
        this.createTime = createTime;
        this.area = area;
        this.longitude = longitude;
        this.latitude = latitude;
        this.videoSize = videoSize;
        this.offline = offline;
        this.published = published;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }
}
