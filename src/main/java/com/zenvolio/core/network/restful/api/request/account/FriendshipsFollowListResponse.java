/*
 * Gson fills follows from the answer; it is null when the field is missing, so check it before
 * use.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * A page of the roles a role follows.
 */
public class FriendshipsFollowListResponse extends AbstractResponse {
    private List<RolesFollower> follows;

    public List<RolesFollower> getFollows() {
        return follows;
    }

    public void setFollows(List<RolesFollower> follows) {
        this.follows = follows;
    }
}
