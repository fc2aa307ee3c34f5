/*
 * Sends no form fields, only the token and rid headers that GsonRequest adds; the answer is a bare
 * ApiResponse with nothing to read but success.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * Deletes the calling role's reported position, so it no longer shows among nearby people.
 */
public class LbsNearbyUsersDestroyParam extends ApiParam {

    public LbsNearbyUsersDestroyParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/lbs/nearby_users/destroy");
        setResponseClazz(ApiResponse.class);
    }
}
