/*
 * Plain holder for a stored friend request, with only accessors and a full constructor that sets
 * every field in declaration order. In the new-friends list, status and type pick the row's
 * action. rid is the other role that accepting or adding targets. entityUserId, nickName and
 * headImg fill the contact created when a request is accepted.
 */
package com.zenvolio.core.database.bean;

/**
 * One friend request or friend notice kept for the new-friends list. The id is built by the
 * sender of the row (a prefix plus the user, entity user and role ids), so it is text.
 */
public class ApplyFriend {
    private String id;
    private long userId;
    private long userRoleId;
    private long entityUserId;
    /**
     * Role id of the other side: sent as the apply id when accepting, and as "role_id" to the
     * verify screen.
     */
    private long rid;
    /**
     * 1 marks a request sent to the current user; the list treats any other value as one the user
     * can add.
     */
    private int type;
    /**
     * Read by NewFriendsAdapter as 2 once added and 3 while waiting for verification; any other
     * value leaves the action button live.
     */
    private int status;
    /**
     * 0 marks an unread row and 1 a read one.
     */
    private int isUnRead;
    private int syscode;
    private String verifyCode;
    private String message;
    private String headImg;
    private String nickName;
    private long updatetime;

    /**
     * The no-argument and id-only constructors leave numbers at 0 and strings null. Such a row has
     * status 0 and type 0, so the list would show the add button for it.
     */
    public ApplyFriend() {
    }

    public ApplyFriend(String id) {
        this.id = id;
    }

    public ApplyFriend(String id, long userId, long userRoleId, long entityUserId, long rid, int type, int status, int isUnRead, int syscode, String verifyCode, String message, String headImg, String nickName, long updatetime) {
        this.id = id;
        this.userId = userId;
        this.userRoleId = userRoleId;
        this.entityUserId = entityUserId;
        this.rid = rid;
        this.type = type;
        this.status = status;
        this.isUnRead = isUnRead;
        this.syscode = syscode;
        this.verifyCode = verifyCode;
        this.message = message;
        this.headImg = headImg;
        this.nickName = nickName;
        this.updatetime = updatetime;
    }

    public long getEntityUserId() {
        return this.entityUserId;
    }

    public String getHeadImg() {
        return this.headImg;
    }

    public String getId() {
        return this.id;
    }

    public int getIsUnRead() {
        return this.isUnRead;
    }

    public String getMessage() {
        return this.message;
    }

    public String getNickName() {
        return this.nickName;
    }

    public long getRid() {
        return this.rid;
    }

    public int getStatus() {
        return this.status;
    }

    public int getSyscode() {
        return this.syscode;
    }

    public int getType() {
        return this.type;
    }

    public long getUpdatetime() {
        return this.updatetime;
    }

    public long getUserId() {
        return this.userId;
    }

    public long getUserRoleId() {
        return this.userRoleId;
    }

    public String getVerifyCode() {
        return this.verifyCode;
    }

    public void setEntityUserId(long entityUserId) {
        this.entityUserId = entityUserId;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsUnRead(int isUnRead) {
        this.isUnRead = isUnRead;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSyscode(int syscode) {
        this.syscode = syscode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserRoleId(long userRoleId) {
        this.userRoleId = userRoleId;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
