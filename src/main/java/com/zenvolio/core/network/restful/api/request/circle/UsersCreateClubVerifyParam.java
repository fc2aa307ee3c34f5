/*
 * Takes no parameters beyond the token; the constructor alone binds the endpoint and
 * UsersCreateClubVerifyResponse as the reply type.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Asks whether the caller may create a club.
 */
public class UsersCreateClubVerifyParam extends ApiParam {

    public UsersCreateClubVerifyParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/users/create_club/verify");
        setResponseClazz(UsersCreateClubVerifyResponse.class);
    }
}
