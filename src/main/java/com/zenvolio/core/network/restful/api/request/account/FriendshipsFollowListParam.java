/*
 * Each setApi method puts one form field for the follow-list call. A field that is never set stays
 * out of the form, which is how a caller picks between rid and nickname mode. The answer arrives
 * as FriendshipsFollowListResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * The roles that role rid follows, newest first, number at a time, older than queryTimestamp (0 =
 * from the newest). With nickname instead of rid it searches the caller's own follows by nickname.
 */
public class FriendshipsFollowListParam extends ApiParam {

    public FriendshipsFollowListParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/friendships/follow/list");
        setResponseClazz(FriendshipsFollowListResponse.class);
    }

    public void setApiNumber(int number) {
        putParam("number", number);
    }

    public void setApiQueryTimestamp(long queryTimestamp) {
        // Sent as decimal text, e.g. 0 asks for the newest page.
        putParam("queryTimestamp", queryTimestamp);
    }

    public void setApiNickname(String nickname) {
        putParam("nickname", nickname);
    }

    public void setApiRid(long rid) {
        putParam("rid", rid);
    }
}
