/*
 * Sends a club id and a new name to the rename endpoint and expects the generic ApiResponse; both
 * setters should be called before the request is sent.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * Renames club cid.
 */
public class ClubsUpdateNameParam extends ApiParam {

    public ClubsUpdateNameParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/clubs/update/name");
        setResponseClazz(ApiResponse.class);
    }

    public void setApiCid(long cid) {
        putParam("cid", cid);
    }

    public void setApiClubName(String clubName) {
        putParam("clubName", clubName);
    }
}
