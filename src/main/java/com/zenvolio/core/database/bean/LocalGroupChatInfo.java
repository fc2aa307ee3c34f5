/*
 * Holds one channel-detail row as plain mutable fields with no logic; channelId and channelDetail
 * are both unchecked Strings.
 */
package com.zenvolio.core.database.bean;

/**
 * The detail text of a group channel as seen by one role.
 */
public class LocalGroupChatInfo {
    /**
     * Boxed and null after the no-argument constructor; it is a separate value from channelId.
     */
    private Long id;
    /**
     * A primitive, so it reads 0 when unset.
     */
    private long myRoleId;
    private String channelId;
    private String channelDetail;

    public LocalGroupChatInfo() {
    }

    public LocalGroupChatInfo(Long id) {
        this.id = id;
    }

    /**
     * channelId and channelDetail are adjacent Strings, so swapping them compiles and stores the
     * detail as the id.
     */
    public LocalGroupChatInfo(Long id, long myRoleId, String channelId, String channelDetail) {
        this.id = id;
        this.myRoleId = myRoleId;
        this.channelId = channelId;
        this.channelDetail = channelDetail;
    }

    public String getChannelDetail() {
        return this.channelDetail;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public Long getId() {
        return this.id;
    }

    public long getMyRoleId() {
        return this.myRoleId;
    }

    public void setChannelDetail(String channelDetail) {
        this.channelDetail = channelDetail;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMyRoleId(long myRoleId) {
        this.myRoleId = myRoleId;
    }
}
