/*
 * Sends the join request for one club id and expects a ClubProfileResponse, so the caller gets the
 * club back as it now sees it after joining.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * The caller joins club cid.
 */
public class ClubsJoinParam extends ApiParam {

    public ClubsJoinParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/clubs/members/join");
        setResponseClazz(ClubProfileResponse.class);
    }

    public void setApiCid(long cid) {
        putParam("cid", cid);
    }
}
