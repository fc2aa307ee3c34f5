/*
 * Holds one profile row as four plain mutable fields. There is only the implicit no-argument
 * constructor, so every value is set through setters.
 */
package com.zenvolio.core.database.bean;

/**
 * A cached profile page: the profile answer as JSON (profileStr) of role roleId, as seen by the
 * user's role myRoleId, with the role's nickname so it can also be found by name.
 */
public class LocalRoleProfile {
    /**
     * Both role ids are primitive longs and read 0 until set; nothing here keeps myRoleId and
     * roleId distinct.
     */
    private long myRoleId;
    private long roleId;
    private String roleNickName;
    /**
     * Stored as an unchecked String.
     */
    private String profileStr;

    public long getMyRoleId() {
        return myRoleId;
    }

    public void setMyRoleId(long myRoleId) {
        this.myRoleId = myRoleId;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public String getRoleNickName() {
        return roleNickName;
    }

    public void setRoleNickName(String roleNickName) {
        this.roleNickName = roleNickName;
    }

    public String getProfileStr() {
        return profileStr;
    }

    public void setProfileStr(String profileStr) {
        this.profileStr = profileStr;
    }
}
