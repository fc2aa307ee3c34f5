/*
 * Builds the profile request at the role profile url and reads the answer into
 * RolesProfileResponse. A caller sets either setApiRid, or setApiNickname together with
 * setApiInterestId, since a nickname names a role only within an interest.
 */
package com.zenvolio.app.network.restful.api.request.profile;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Asks for one role's profile page, by role id (rid) or by nickname within the interest.
 */
public class RolesProfileParam extends ApiParam {

    public RolesProfileParam() {
        setUrl(ApiUrls.roleProfileUrl);
        setResponseClazz(RolesProfileResponse.class);
    }

    public void setApiRid(long rid) {
        putParam("rid", rid);
    }

    public void setApiNickname(String nickname) {
        putParam("nickname", nickname);
    }

    public void setApiInterestId(long interestId) {
        putParam("interestId", interestId);
    }
}
