/*
 * Takes its URL from ApiUrls.clubProfileUrl and expects a ClubProfileResponse; setApiCid names the
 * club to fetch, and the returned useRoleClubRole reflects the caller.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Club cid as the caller sees it.
 */
public class ClubsProfileParam extends ApiParam {

    public ClubsProfileParam(String token) {
        super(token);
        setUrl(ApiUrls.clubProfileUrl);
        setResponseClazz(ClubProfileResponse.class);
    }

    public void setApiCid(long cid) {
        putParam("cid", cid);
    }
}
