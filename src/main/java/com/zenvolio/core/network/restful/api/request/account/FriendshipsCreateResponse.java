/*
 * A plain Gson bean; a missing friend field reads as false, the same as a follow that is not
 * returned.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * Answer of a follow: friend is set when the followed role follows back, which makes the two
 * friends.
 */
public class FriendshipsCreateResponse extends AbstractResponse {
    private boolean friend;

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }
}
