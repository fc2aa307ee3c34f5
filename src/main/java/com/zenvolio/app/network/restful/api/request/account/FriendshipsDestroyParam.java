/*
 * Builds an authenticated unfollow request whose reply is read as a plain ApiResponse, carrying
 * only the base result. setApiRid names the role.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * The calling role stops following role rid.
 */
public class FriendshipsDestroyParam extends ApiParam {

    public FriendshipsDestroyParam(String token) {
        super(token);
        setUrl(ApiUrls.destroyFriendshipUrl);
        setResponseClazz(ApiResponse.class);
    }

    public void setApiRid(long rid) {
        putParam("rid", rid);
    }
}
