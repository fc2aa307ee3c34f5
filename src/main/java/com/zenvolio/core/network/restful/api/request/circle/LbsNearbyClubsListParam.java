/*
 * Builds a nearby clubs query: the constructor binds the endpoint and LbsNearbyClubsListResponse
 * as the reply type, and the setters record the page, the caller's point and the interest.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Clubs of interest interestId with a position, nearest to lat/lng first, one 0-based page of pageSize.
 */
public class LbsNearbyClubsListParam extends ApiParam {

    public LbsNearbyClubsListParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/lbs/nearby_clubs/list");
        setResponseClazz(LbsNearbyClubsListResponse.class);
    }

    /**
     * Counting starts at 0, so with pageSize 10, pageNo 1 returns the 11th to 20th nearest clubs.
     */
    public void setApiPageNo(int pageNo) {
        putParam("pageNo", pageNo);
    }

    public void setApiLat(double lat) {
        putParam("lat", lat);
    }

    public void setApiLng(double lng) {
        putParam("lng", lng);
    }

    public void setApiPageSize(int pageSize) {
        putParam("pageSize", pageSize);
    }

    public void setApiInterestId(long interestId) {
        putParam("interestId", interestId);
    }
}
