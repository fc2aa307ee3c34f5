/*
 * Gson fills followers from the answer; it is null when the field is missing, so check it before
 * walking the rows.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * A page of a role's fans.
 */
public class FriendshipsFollowersListResponse extends AbstractResponse {
    private List<RolesFollower> followers;

    public List<RolesFollower> getFollowers() {
        return followers;
    }

    public void setFollowers(List<RolesFollower> followers) {
        this.followers = followers;
    }
}
