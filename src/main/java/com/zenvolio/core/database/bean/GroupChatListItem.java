/*
 * Holds one saved group entry as plain mutable fields with no logic; values go in through
 * constructors or setters and come back unchanged. cid is a String key, so unlike the numeric ids
 * it can be null, and the no-argument constructor leaves it null.
 */
package com.zenvolio.core.database.bean;

/**
 * A group chat saved to a role's contact list, keyed by its channel id.
 */
public class GroupChatListItem {
    /**
     * The only field set by the one-argument constructor; the rest stay null or 0 there.
     */
    private String cid;
    private long myRoleId;
    private long rid;
    private String groupName;
    private String groupDefaultName;
    private String groupImgPath;

    public GroupChatListItem() {
    }

    public GroupChatListItem(String cid) {
        this.cid = cid;
    }

    /**
     * Assigns fields in parameter order. myRoleId and rid are both longs and the three group
     * Strings sit side by side, so swapped arguments compile silently.
     */
    public GroupChatListItem(String cid, long myRoleId, long rid, String groupName, String groupDefaultName, String groupImgPath) {
        this.cid = cid;
        this.myRoleId = myRoleId;
        this.rid = rid;
        this.groupName = groupName;
        this.groupDefaultName = groupDefaultName;
        this.groupImgPath = groupImgPath;
    }

    public String getCid() {
        return this.cid;
    }

    public String getGroupDefaultName() {
        return this.groupDefaultName;
    }

    public String getGroupImgPath() {
        return this.groupImgPath;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public long getMyRoleId() {
        return this.myRoleId;
    }

    public long getRid() {
        return this.rid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setGroupDefaultName(String groupDefaultName) {
        this.groupDefaultName = groupDefaultName;
    }

    public void setGroupImgPath(String groupImgPath) {
        this.groupImgPath = groupImgPath;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setMyRoleId(long myRoleId) {
        this.myRoleId = myRoleId;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }
}
