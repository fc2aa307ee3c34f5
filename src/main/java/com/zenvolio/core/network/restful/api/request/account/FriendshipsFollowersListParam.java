/*
 * Puts number, rid and queryTimestamp as form fields for the followers call, each one only once it
 * is set. The answer arrives as FriendshipsFollowersListResponse, with RolesFollower rows as in
 * the follow list.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * The fans of role rid (the roles following it), newest first, number at a time, older than
 * queryTimestamp (0 = from the newest).
 */
public class FriendshipsFollowersListParam extends ApiParam {

    public FriendshipsFollowersListParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/friendships/followers/list");
        setResponseClazz(FriendshipsFollowersListResponse.class);
    }

    public void setApiNumber(int number) {
        putParam("number", number);
    }

    public void setApiRid(long rid) {
        putParam("rid", rid);
    }

    public void setApiQueryTimestamp(long queryTimestamp) {
        putParam("queryTimestamp", queryTimestamp);
    }
}
