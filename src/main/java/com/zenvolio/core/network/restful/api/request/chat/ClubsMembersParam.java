/*
 * Builds a members-list request: the constructor binds the endpoint and ClubsMembersResponse as
 * the reply type, and each setApi method records one named parameter through putParam.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * The members of club cid, newest joined first, number at a time, joined before queryTimestamp (0 = from the newest); roleNickname filters by nickname, clubRole by place.
 */
public class ClubsMembersParam extends ApiParam {

    public ClubsMembersParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/clubs/members/list");
        setResponseClazz(ClubsMembersResponse.class);
    }

    public void setApiCid(long cid) {
        putParam("cid", cid);
    }

    public void setApiNumber(int number) {
        putParam("number", number);
    }

    /**
     * Pass the addTime of the last member received to fetch the next page, or 0 for the first
     * page.
     */
    public void setApiQueryTimestamp(long queryTimestamp) {
        putParam("queryTimestamp", queryTimestamp);
    }

    public void setApiRoleNickname(String roleNickname) {
        putParam("roleNickname", roleNickname);
    }

    /**
     * Takes an Integer rather than an int, unlike the other setters, so callers can pass null.
     */
    public void setApiClubRole(Integer clubRole) {
        putParam("clubRole", clubRole);
    }
}
