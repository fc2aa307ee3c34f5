/*
 * Mutable holder of one role's two unread counters. It is filled only through setters, since the
 * sole constructor takes no arguments.
 */
package com.zenvolio.core.database.bean;

/**
 * The unread counters of one role: count for its news and notices, chatCount for its chats. Kept by
 * InterestConfigStore.
 */
public class RoleNewsCount {
    private long roleId;
    private int count;
    private int chatCount;

    /**
     * All three fields start at 0, so a new instance reads as role id 0 with nothing unread.
     */
    public RoleNewsCount() {
    }

    public int getChatCount() {
        return this.chatCount;
    }

    public int getCount() {
        return this.count;
    }

    public long getRoleId() {
        return this.roleId;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }
}
