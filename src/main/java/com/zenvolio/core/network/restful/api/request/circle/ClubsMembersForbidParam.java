/*
 * Targets one member (rid) in one club (cid), with the generic ApiResponse as the reply.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * Mutes (forbid) or unmutes member rid of club cid.
 */
public class ClubsMembersForbidParam extends ApiParam {

    public ClubsMembersForbidParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/clubs/members/forbid");
        setResponseClazz(ApiResponse.class);
    }

    public void setApiCid(long cid) {
        putParam("cid", cid);
    }

    /**
     * rid is a role id, the same kind of value as UserRole.id.
     */
    public void setApiRid(long rid) {
        putParam("rid", rid);
    }

    /**
     * true mutes and false lifts the mute, so the same request serves both directions.
     */
    public void setApiForbid(boolean forbid) {
        putParam("forbid", forbid);
    }
}
