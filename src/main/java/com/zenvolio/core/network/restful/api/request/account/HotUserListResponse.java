/*
 * Gson fills roles with UserRole entries; the list is null when the answer has none, so callers
 * check it first.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * Answer of hotUsersUrl: one page of the people recommended to follow, each with whether the
 * caller follows it.
 */
public class HotUserListResponse extends AbstractResponse {
    private List<UserRole> roles;

    public List<UserRole> getRoles() {
        return roles;
    }
}
