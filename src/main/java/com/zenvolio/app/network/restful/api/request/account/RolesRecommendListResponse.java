/*
 * Holds the recommended roles in a roles field rather than data, with a setter so the list can be
 * replaced. The list is null until it is filled.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

/**
 * Answer of rolesRecommendList: one page of recommended roles, each with whether the caller
 * follows it.
 */
public class RolesRecommendListResponse extends AbstractResponse {
    private List<UserRole> roles;

    public List<UserRole> getRoles() {
        return roles;
    }

    public void setRoles(List<UserRole> roles) {
        this.roles = roles;
    }
}
