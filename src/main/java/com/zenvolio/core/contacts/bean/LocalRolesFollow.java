/*
 * Wraps a server follow entry with a local followed flag that the follow list can change without
 * altering or refetching the entry.
 */
package com.zenvolio.core.contacts.bean;

import com.zenvolio.core.network.restful.api.request.account.RolesFollower;

/**
 * A row of the follow list: the server entry and whether the role is still followed (a row of the
 * list starts followed).
 */
public class LocalRolesFollow {
    private RolesFollower rolesFollow;
    private boolean followed = true;

    public LocalRolesFollow(RolesFollower rolesFollow) {
        this.rolesFollow = rolesFollow;
    }

    public RolesFollower getRolesFollow() {
        return rolesFollow;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
