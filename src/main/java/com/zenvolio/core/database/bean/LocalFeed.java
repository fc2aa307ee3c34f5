/*
 * Holds one cached feed row as plain mutable fields. feedString is an unchecked String, and
 * sendingStatus is a raw int that nothing here limits to its three states.
 */
package com.zenvolio.core.database.bean;

/**
 * A cached feed of a role and source type, kept whole as JSON in feedString. sendingStatus 0
 * is a feed from the server, 1 a local feed that failed to send, 2 one being sent.
 */
public class LocalFeed {
    /**
     * A boxed row key, separate from the primitive feedId, so id can be null while feedId defaults
     * to 0.
     */
    private Long id;
    private long roleId;
    private int fromType;
    private long feedId;
    private String feedString;
    /**
     * Defaults to 0, so a bean from the no-argument constructor reads as a server feed until it is
     * set to 1 or 2.
     */
    private int sendingStatus;

    public LocalFeed() {
    }

    public LocalFeed(Long id) {
        this.id = id;
    }

    /**
     * id, roleId and feedId all accept long arguments (id by boxing), so misordering them
     * compiles.
     */
    public LocalFeed(Long id, long roleId, int fromType, long feedId, String feedString, int sendingStatus) {
        this.id = id;
        this.roleId = roleId;
        this.fromType = fromType;
        this.feedId = feedId;
        this.feedString = feedString;
        this.sendingStatus = sendingStatus;
    }

    public long getFeedId() {
        return this.feedId;
    }

    public String getFeedString() {
        return this.feedString;
    }

    public int getFromType() {
        return this.fromType;
    }

    public Long getId() {
        return this.id;
    }

    public long getRoleId() {
        return this.roleId;
    }

    public int getSendingStatus() {
        return this.sendingStatus;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setFeedString(String feedString) {
        this.feedString = feedString;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public void setSendingStatus(int sendingStatus) {
        this.sendingStatus = sendingStatus;
    }
}
