/*
 * Comment record shared by the feed-side and component-comment replies. equals and hashCode
 * compare id alone, so two instances with the same id count as the same comment even when their
 * text or time differ. A set of comments therefore keeps only one per id, and a map keyed by
 * Comment finds an entry by any copy with that id.
 */
package com.zenvolio.core.network.restful.api.request.feed;

/**
 * A comment on a piece of content. keyPoint names the content ("note_12", "mate_3", "trip_7",
 * ...) and ext its title. A reply carries the replied-to role's id and name. Two comments are equal
 * when their ids are.
 */
public class Comment {
    private long id;
    private long iid;
    private long roleId;
    private String nickName;
    private String imgPath;
    private String comment;
    private long ctime;
    /**
     * A primitive, so a comment that is no reply reads 0 here, while FeedComment keeps its reply
     * id as a nullable Long.
     */
    private long replyId;
    private String replyname;
    private String keyPoint;
    private String ext;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public String getReplyname() {
        return replyname;
    }

    public void setReplyname(String replyname) {
        this.replyname = replyname;
    }

    /**
     * keyPoint and ext have no setters, so only the reply reader fills them.
     */
    public String getKeyPoint() {
        return keyPoint;
    }

    public String getExt() {
        return ext;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without throwing; subclasses
        // with the same id are equal too.
        return o instanceof Comment && ((Comment) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, as Long.hashCode does: for id 4294967296 (1L
        // << 32) the shift gives 1, the xor gives 4294967297 and the int cast keeps 1. Equal ids
        // always give equal hashes.
        return (int) (id ^ (id >>> 32));
    }
}
