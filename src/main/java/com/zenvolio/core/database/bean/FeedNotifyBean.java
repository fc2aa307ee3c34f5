/*
 * Carries one notice as plain mutable fields with no logic. Constructors and setters store values
 * unchecked, getters return them as stored, and nothing ties type, feedType or unRead to allowed
 * values. Because unRead is an int where 0 marks unread, a bean made with the no-argument or
 * id-only constructor counts as unread until setUnRead(1) is called.
 */
package com.zenvolio.core.database.bean;

/**
 * A notice about a feed (mention, comment, reply, like, forward) received by one role.
 */
public class FeedNotifyBean {
    /**
     * Boxed, so it can be null; all other numeric fields are primitives and default to 0.
     */
    private Long id;
    private long myRoleId;
    private long rid;
    private long senderId;
    private String senderName;
    private String senderImg;
    /**
     * Stored as a raw int with no check against the kinds listed on the class; an unset bean reads
     * 0.
     */
    private int type;
    private long feedId;
    private int feedType;
    private String content;
    private String notifyDesc;
    private long time;
    /**
     * 0 marks an unread row and 1 a read one.
     */
    private int unRead;

    public FeedNotifyBean() {
    }

    public FeedNotifyBean(Long id) {
        this.id = id;
    }

    /**
     * Assigns all thirteen fields in parameter order. Several neighbours share a type, so a
     * misordered call still compiles: myRoleId, rid and senderId are longs, senderName and
     * senderImg are Strings, and content and notifyDesc are Strings.
     */
    public FeedNotifyBean(Long id, long myRoleId, long rid, long senderId, String senderName, String senderImg, int type, long feedId, int feedType, String content, String notifyDesc, long time, int unRead) {
        this.id = id;
        this.myRoleId = myRoleId;
        this.rid = rid;
        this.senderId = senderId;
        this.senderName = senderName;
        this.senderImg = senderImg;
        this.type = type;
        this.feedId = feedId;
        this.feedType = feedType;
        this.content = content;
        this.notifyDesc = notifyDesc;
        this.time = time;
        this.unRead = unRead;
    }

    public String getContent() {
        return this.content;
    }

    public long getFeedId() {
        return this.feedId;
    }

    public int getFeedType() {
        return this.feedType;
    }

    public Long getId() {
        return this.id;
    }

    public long getMyRoleId() {
        return this.myRoleId;
    }

    public String getNotifyDesc() {
        return this.notifyDesc;
    }

    public long getRid() {
        return this.rid;
    }

    public long getSenderId() {
        return this.senderId;
    }

    public String getSenderImg() {
        return this.senderImg;
    }

    public String getSenderName() {
        return this.senderName;
    }

    public long getTime() {
        return this.time;
    }

    public int getType() {
        return this.type;
    }

    public int getUnRead() {
        return this.unRead;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMyRoleId(long myRoleId) {
        this.myRoleId = myRoleId;
    }

    public void setNotifyDesc(String notifyDesc) {
        this.notifyDesc = notifyDesc;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setSenderImg(String senderImg) {
        this.senderImg = senderImg;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Accepts any int; values other than 0 and 1 are stored as given.
     */
    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }
}
