/*
 * Carries the user's id, access token, login name, discover type, role list with the last used
 * role, and avatars. Every field has a setter, and RegisterV2LoginGuestResponse inherits them all
 * unchanged, so guest and named logins are read the same way.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.Avatar;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import java.util.List;

/**
 * Answer of the login by name and password: the user's session, roles and avatars.
 */
public class RegisterV2LoginResponse extends AbstractResponse {
    private long uid;
    /**
     * Named accessToken here, while the account creation reply names its field token, so the two
     * replies are read through different getters.
     */
    private String accessToken;
    private String loginName;
    private int discoverType;
    /**
     * A long role value that is 0 when the reply leaves it out; nothing here checks that it
     * matches an entry of roles.
     */
    private long lastUsedRole;
    /**
     * Both lists stay null when the reply has none, so callers check them before iterating or
     * picking a role.
     */
    private List<UserRole> roles;
    private List<Avatar> avatars;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getDiscoverType() {
        return discoverType;
    }

    public void setDiscoverType(int discoverType) {
        this.discoverType = discoverType;
    }

    public long getLastUsedRole() {
        return lastUsedRole;
    }

    public void setLastUsedRole(long lastUsedRole) {
        this.lastUsedRole = lastUsedRole;
    }

    public List<UserRole> getRoles() {
        return roles;
    }

    public void setRoles(List<UserRole> roles) {
        this.roles = roles;
    }

    public List<Avatar> getAvatars() {
        return avatars;
    }

    public void setAvatars(List<Avatar> avatars) {
        this.avatars = avatars;
    }
}
