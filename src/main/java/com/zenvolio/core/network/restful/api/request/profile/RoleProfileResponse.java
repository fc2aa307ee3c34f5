/*
 * Parsed profile answer whose roles field holds one UserRole object, not a list; it stays null
 * until parsed or set.
 */
package com.zenvolio.core.network.restful.api.request.profile;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

/**
 * The role part of a profile page answer (roleProfileUrl), enough to find a role by nickname.
 */
public class RoleProfileResponse extends AbstractResponse {
    private UserRole roles;

    public UserRole getRoles() {
        return roles;
    }

    public void setRoles(UserRole roles) {
        this.roles = roles;
    }
}
