/*
 * Updates one club's description, with the generic ApiResponse as the reply.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * Sets the description of club cid; isCleanClubDesc clears it.
 */
public class ClubsUpdateDescParam extends ApiParam {

    public ClubsUpdateDescParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/clubs/update/desc");
        setResponseClazz(ApiResponse.class);
    }

    /**
     * Set true to clear the description; with false, the text in clubDesc becomes the new
     * description.
     */
    public void setApiIsCleanClubDesc(boolean isCleanClubDesc) {
        putParam("isCleanClubDesc", isCleanClubDesc);
    }

    public void setApiCid(long cid) {
        putParam("cid", cid);
    }

    /**
     * Each setter records its parameter only when it is called, so a clubDesc that is never set is
     * simply absent from the request.
     */
    public void setApiClubDesc(String clubDesc) {
        putParam("clubDesc", clubDesc);
    }
}
