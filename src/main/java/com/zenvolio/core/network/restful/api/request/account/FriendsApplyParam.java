/*
 * Sets up the friend-request call with applyId and message as form fields; a null message is left
 * out of the form. The answer arrives as FriendsApplyResponse, whose friend flag tells which of
 * the two outcomes happened.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Asks the role applyId to become a friend of the calling role, with a verification message. The
 * server makes the two friends at once when applyId already follows the caller.
 */
public class FriendsApplyParam extends ApiParam {

    public FriendsApplyParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/friends/apply");
        setResponseClazz(FriendsApplyResponse.class);
    }

    public void setApiApplyId(long applyId) {
        putParam("applyId", applyId);
    }

    public void setApiMessage(String message) {
        putParam("message", message);
    }
}
