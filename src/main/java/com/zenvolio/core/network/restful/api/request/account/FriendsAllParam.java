/*
 * Posts a single rid field to the friends-all call; an unset rid is left out of the form, and the
 * answer comes back as FriendsAllResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Every friend of the role rid, in one answer.
 */
public class FriendsAllParam extends ApiParam {

    public FriendsAllParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/friends/all");
        setResponseClazz(FriendsAllResponse.class);
    }

    public void setApiRid(long rid) {
        putParam("rid", rid);
    }
}
