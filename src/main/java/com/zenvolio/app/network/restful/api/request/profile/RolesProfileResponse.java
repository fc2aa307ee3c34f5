/*
 * Pairs a role with its counters. Unlike most answers here it has setters, so a cached copy can be
 * rebuilt or altered field by field before it is stored again.
 */
package com.zenvolio.app.network.restful.api.request.profile;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

/**
 * A role's profile page: the role (with its relation to the viewer: follow, follower, friend) and
 * its counters. The whole answer is also what the profile cache stores as JSON.
 */
public class RolesProfileResponse extends AbstractResponse {
    private UserRole roles;
    /**
     * Null unless the answer or a setter filled it; read it through getDynamic before using a
     * counter.
     */
    private RolesDynamic dynamic;

    public UserRole getRoles() {
        return roles;
    }

    public void setRoles(UserRole roles) {
        this.roles = roles;
    }

    public RolesDynamic getDynamic() {
        return dynamic;
    }

    public void setDynamic(RolesDynamic dynamic) {
        this.dynamic = dynamic;
    }
}
