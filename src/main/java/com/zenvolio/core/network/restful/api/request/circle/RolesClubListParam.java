/*
 * Builds the clubs-of-a-role request: the constructor binds the endpoint and RolesClubListResponse
 * as the reply type, and each setter records one named parameter.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * The circles role rid belongs to, newest joined first, number at a time, joined before
 * queryTimestamp (0 = from the newest). isHomePage asks for the list shown on a profile page.
 */
public class RolesClubListParam extends ApiParam {

    public RolesClubListParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/roles/clubs/list");
        setResponseClazz(RolesClubListResponse.class);
    }

    public void setApiRid(long rid) {
        putParam("rid", rid);
    }

    public void setApiNumber(int number) {
        putParam("number", number);
    }

    /**
     * Sent as a boolean parameter only when this setter is called.
     */
    public void setApiIsHomePage(boolean isHomePage) {
        putParam("isHomePage", isHomePage);
    }

    /**
     * Pass the addTime of the last RolesClub received to page further back; 0 starts from the
     * newest.
     */
    public void setApiQueryTimestamp(long queryTimestamp) {
        putParam("queryTimestamp", queryTimestamp);
    }
}
