/*
 * A plain Gson bean; friend reads false when the field is missing, so a success answer without it
 * means the request is still waiting.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * Answer of a friend request: friend is set when the two roles are friends now; otherwise the
 * request waits for the other role.
 */
public class FriendsApplyResponse extends AbstractResponse {
    private boolean friend;

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }
}
