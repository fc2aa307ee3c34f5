/*
 * Data holder for one video room as the server describes it: the room itself, its host's profile
 * and the viewer's relation to it. Almost every field has a plain getter and setter. isLive is
 * derived from status. Equality and hashing use roomNo alone, so copies of a room from different
 * answers match in lists and sets even when their counts differ.
 */
package com.zenvolio.core.video.bean;

import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Comment;

import java.util.List;

/**
 * A video room: a live broadcast (status 1) or its recording (status 2). Two videos are equal when
 * their room numbers are.
 */
public class Video {
    /** The room's number, which names it everywhere (comments: "video_" + roomNo, likes: "onlineVideo_" + roomNo). */
    private String roomNo;
    private long iid;
    /** The host's role id. */
    private long rid;
    private String title;
    /** The cover image URL. */
    private String cover;
    /** Where it was recorded, empty when not given. */
    private String area;
    /**
     * createTime and finishTime are stored as given; isLive looks only at status, never at these
     * times.
     */
    private long createTime;
    private long finishTime;
    /** 0 created, 1 live, 2 replay, 4 deleted. */
    private int status;
    /** The recorded length in seconds. */
    private long dur;
    /** The playlist the player reads (the uploaded segments in order). */
    private String playUrl;
    /** The host's nickname, avatar, sex, label and signature. */
    private String nickname;
    private String imgPath;
    private int sex;
    private String label;
    private String signature;
    /**
     * followerNum and followNum are plain counts; setFollow does not change them, so a follow
     * toggle leaves them as they were.
     */
    private int followerNum;
    private int followNum;
    /** Whether the viewer follows the host. */
    private boolean follow;
    /** Whether the viewer liked it. */
    private boolean praise;
    /**
     * setPraise does not change praiseNum; the flag and the count are updated separately.
     */
    private int praiseNum;
    /**
     * commentNum is a count from the server and is not tied to the size of actions, which holds
     * only the newer comments.
     */
    private int commentNum;
    /** Viewers now (live) and views so far. */
    private int liveNum;
    private int playTimes;
    /** The latest likers. */
    private List<UserRole> praiseRoles;
    /** The latest viewers. */
    private List<UserRole> visitRoles;
    /** The comments newer than the time the caller asked from. */
    private List<Comment> actions;

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDur() {
        return dur;
    }

    public void setDur(long dur) {
        this.dur = dur;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getLiveNum() {
        return liveNum;
    }

    public void setLiveNum(int liveNum) {
        this.liveNum = liveNum;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    /**
     * The list getters and setters hand over the list reference itself, with no copy, so a
     * caller's change to a returned list is a change to this Video.
     */
    public List<UserRole> getPraiseRoles() {
        return praiseRoles;
    }

    public void setPraiseRoles(List<UserRole> praiseRoles) {
        this.praiseRoles = praiseRoles;
    }

    public List<UserRole> getVisitRoles() {
        return visitRoles;
    }

    public void setVisitRoles(List<UserRole> visitRoles) {
        this.visitRoles = visitRoles;
    }

    public List<Comment> getActions() {
        return actions;
    }

    public void setActions(List<Comment> actions) {
        this.actions = actions;
    }

    /**
     * Only status 1 counts: created (0), replay (2) and deleted (4) all return false.
     */
    public boolean isLive() {
        return status == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Video)) {
            return false;
        }
        // A null roomNo never matches, not even another Video with a null roomNo, so a room
        // without a number equals only itself.
        return roomNo != null && roomNo.equals(((Video) o).roomNo);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal room numbers give equal hashes, and null gives 0.
        return roomNo == null ? 0 : roomNo.hashCode();
    }
}
