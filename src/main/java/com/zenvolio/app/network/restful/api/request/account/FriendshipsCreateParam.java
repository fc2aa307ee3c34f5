/*
 * Builds an authenticated follow request. The token goes to the base parameter, the URL and
 * response type are fixed, and setApiRid adds the role to follow.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;

/**
 * The calling role follows role rid.
 */
public class FriendshipsCreateParam extends ApiParam {

    public FriendshipsCreateParam(String token) {
        super(token);
        setUrl(ApiUrls.createFriendshipUrl);
        setResponseClazz(FriendshipsCreateResponse.class);
    }

    public void setApiRid(long rid) {
        putParam("rid", rid);
    }
}
