/*
 * Builds a club name search: the constructor binds the endpoint and ClubNameSearchResponse as the
 * reply type, and each setter records one parameter.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Clubs of interest interestId whose name contains clubName (all when empty), one 0-based page of pageSize.
 */
public class ClubNameSearchParam extends ApiParam {

    public ClubNameSearchParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/clubs/name/search");
        setResponseClazz(ClubNameSearchResponse.class);
    }

    /**
     * Pages count from 0, so with pageSize 20 the third page is pageNo 2 and covers results 40 to
     * 59.
     */
    public void setApiPageNo(int pageNo) {
        putParam("pageNo", pageNo);
    }

    public void setApiPageSize(int pageSize) {
        putParam("pageSize", pageSize);
    }

    public void setApiClubName(String clubName) {
        putParam("clubName", clubName);
    }

    public void setApiInterestId(long interestId) {
        putParam("interestId", interestId);
    }
}
