/*
 * Holds one conversation row as plain mutable fields: the twenty-argument constructor or setters
 * put values in, and getters return them unchanged. No method derives one field from another.
 * unreadNumber, isMentioned and atMsgIdList are not kept in step, latestMsgDesc is not rebuilt
 * from latestMsgType, and topOrder values are not renumbered when one is cleared, so callers must
 * update each field they change. The boolean accessors keep the is prefix of their fields, as in
 * getIsMentioned and setIsMentioned.
 */
package com.zenvolio.core.database.bean;

/**
 * One chat conversation of a role: its channel, name and avatar, latest message, unread count and
 * the user's settings for it (top order, notify, saved group, draft).
 */
public class MessageConversation {
    /**
     * Boxed and null after the no-argument constructor; it is a separate value from channelId.
     */
    private Long id;
    private long roleId;
    /**
     * roleId and receiveRoleId are both longs, and nothing here keeps them distinct.
     */
    private long receiveRoleId;
    private String channelId;
    /**
     * A raw int; the default 0 is stored like any other value and is not checked against a set of
     * kinds.
     */
    private int type;
    private String name;
    private String avatar;
    private String label;
    private String fromInterestName;
    /**
     * 0 when not pinned; pinned conversations have increasing values.
     */
    private int topOrder;
    private long latestMsgTime;
    private String latestMsgDesc;
    private int latestMsgType;
    /**
     * A plain int with no floor, so a value below 0 set by a caller is stored as given; it starts
     * at 0.
     */
    private int unreadNumber;
    private boolean isMentioned;
    /**
     * Kept as one String; nothing here parses it or checks its format.
     */
    private String atMsgIdList;
    /**
     * Null after the no-argument constructor; setDraft stores whatever String is given.
     */
    private String draft;
    /**
     * isNotify and isGroupSavedToContactList default to false, so a bean from the no-argument
     * constructor reads as not notifying and not saved until they are set.
     */
    private boolean isNotify;
    private boolean isGroupSavedToContactList;
    /**
     * A raw int stored unchecked, with default 0.
     */
    private int existInChannelStatus;

    public MessageConversation() {
    }

    public MessageConversation(Long id) {
        this.id = id;
    }

    /**
     * Assigns all twenty fields in parameter order. roleId and receiveRoleId are adjacent longs,
     * and name through fromInterestName are four Strings in a row. Later pairs also share types:
     * latestMsgType and unreadNumber, atMsgIdList and draft, isNotify and
     * isGroupSavedToContactList. A swap in any of these compiles and stores values in the wrong
     * fields.
     */
    public MessageConversation(Long id, long roleId, long receiveRoleId, String channelId, int type, String name, String avatar, String label, String fromInterestName, int topOrder, long latestMsgTime, String latestMsgDesc, int latestMsgType, int unreadNumber, boolean isMentioned, String atMsgIdList, String draft, boolean isNotify, boolean isGroupSavedToContactList, int existInChannelStatus) {
        this.id = id;
        this.roleId = roleId;
        this.receiveRoleId = receiveRoleId;
        this.channelId = channelId;
        this.type = type;
        this.name = name;
        this.avatar = avatar;
        this.label = label;
        this.fromInterestName = fromInterestName;
        this.topOrder = topOrder;
        this.latestMsgTime = latestMsgTime;
        this.latestMsgDesc = latestMsgDesc;
        this.latestMsgType = latestMsgType;
        this.unreadNumber = unreadNumber;
        this.isMentioned = isMentioned;
        this.atMsgIdList = atMsgIdList;
        this.draft = draft;
        this.isNotify = isNotify;
        this.isGroupSavedToContactList = isGroupSavedToContactList;
        this.existInChannelStatus = existInChannelStatus;
    }

    public String getAtMsgIdList() {
        return this.atMsgIdList;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getDraft() {
        return this.draft;
    }

    public int getExistInChannelStatus() {
        return this.existInChannelStatus;
    }

    public String getFromInterestName() {
        return this.fromInterestName;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIsGroupSavedToContactList() {
        return this.isGroupSavedToContactList;
    }

    public boolean getIsMentioned() {
        return this.isMentioned;
    }

    public boolean getIsNotify() {
        return this.isNotify;
    }

    public String getLabel() {
        return this.label;
    }

    public String getLatestMsgDesc() {
        return this.latestMsgDesc;
    }

    public long getLatestMsgTime() {
        return this.latestMsgTime;
    }

    public int getLatestMsgType() {
        return this.latestMsgType;
    }

    public String getName() {
        return this.name;
    }

    public long getReceiveRoleId() {
        return this.receiveRoleId;
    }

    public long getRoleId() {
        return this.roleId;
    }

    public int getTopOrder() {
        return this.topOrder;
    }

    public int getType() {
        return this.type;
    }

    public int getUnreadNumber() {
        return this.unreadNumber;
    }

    public void setAtMsgIdList(String atMsgIdList) {
        this.atMsgIdList = atMsgIdList;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setExistInChannelStatus(int existInChannelStatus) {
        this.existInChannelStatus = existInChannelStatus;
    }

    public void setFromInterestName(String fromInterestName) {
        this.fromInterestName = fromInterestName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsGroupSavedToContactList(boolean isGroupSavedToContactList) {
        this.isGroupSavedToContactList = isGroupSavedToContactList;
    }

    public void setIsMentioned(boolean isMentioned) {
        this.isMentioned = isMentioned;
    }

    public void setIsNotify(boolean isNotify) {
        this.isNotify = isNotify;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLatestMsgDesc(String latestMsgDesc) {
        this.latestMsgDesc = latestMsgDesc;
    }

    public void setLatestMsgTime(long latestMsgTime) {
        this.latestMsgTime = latestMsgTime;
    }

    public void setLatestMsgType(int latestMsgType) {
        this.latestMsgType = latestMsgType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReceiveRoleId(long receiveRoleId) {
        this.receiveRoleId = receiveRoleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    /**
     * Accepts any int, including a value another conversation already holds; nothing here reorders
     * the rest.
     */
    public void setTopOrder(int topOrder) {
        this.topOrder = topOrder;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnreadNumber(int unreadNumber) {
        this.unreadNumber = unreadNumber;
    }
}
