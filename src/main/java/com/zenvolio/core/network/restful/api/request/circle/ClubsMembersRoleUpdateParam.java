/*
 * Changes one member's place in a club, with the generic ApiResponse as the reply; cid names the
 * club and rid names the member's role.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * The owner of club cid makes member rid a manager (clubRole 2) or a plain member (3).
 */
public class ClubsMembersRoleUpdateParam extends ApiParam {

    public ClubsMembersRoleUpdateParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/clubs/members/role/update");
        setResponseClazz(ApiResponse.class);
    }

    public void setApiCid(long cid) {
        putParam("cid", cid);
    }

    public void setApiRid(long rid) {
        putParam("rid", rid);
    }

    /**
     * Pass 2 to promote a member to manager or 3 to demote one; nothing here rejects other values.
     */
    public void setApiClubRole(int clubRole) {
        putParam("clubRole", clubRole);
    }
}
