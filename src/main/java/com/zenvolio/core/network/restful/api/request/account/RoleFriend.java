/*
 * Links a friend's UserRole with the time the friendship began and a source code, as one entry of
 * a friend list.
 */
package com.zenvolio.core.network.restful.api.request.account;

/**
 * One friend of a role: the friend's role, when the friendship began (ms) and how it was made.
 */
public class RoleFriend {
    private UserRole role;
    private long addTime;
    /**
     * Raw int; the values it can take are not defined in this class.
     */
    private int source;

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
