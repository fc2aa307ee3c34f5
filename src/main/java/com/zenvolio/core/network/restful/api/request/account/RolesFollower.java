/*
 * Two-field holder filled by setters; addTime stays 0 until set, so a cursor of 0 cannot be told
 * apart from an unset one.
 */
package com.zenvolio.core.network.restful.api.request.account;

/**
 * One entry of a follow or fans list: the other role and when the follow was made (the paging
 * cursor).
 */
public class RolesFollower {
    private UserRole role;
    private long addTime;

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
}
