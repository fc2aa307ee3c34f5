/*
 * Each setApi method puts one form field for the nearby-users call, and fields that are never set
 * stay out of the form; the answer arrives as LbsNearbyUsersListResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * The roles that reported a position near lat/lng, nearest first, filtered by sex (0 = all, 1 =
 * men, 2 = women), one 0-based page of pageSize at a time.
 */
public class LbsNearbyUsersListParam extends ApiParam {

    public LbsNearbyUsersListParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/lbs/nearby_users/list");
        setResponseClazz(LbsNearbyUsersListResponse.class);
    }

    public void setApiSex(int sex) {
        putParam("sex", sex);
    }

    public void setApiLat(double lat) {
        // Sent as Java's decimal text, e.g. 30.5 becomes "30.5".
        putParam("lat", lat);
    }

    public void setApiLng(double lng) {
        putParam("lng", lng);
    }

    public void setApiPageNo(int pageNo) {
        // Pages count from 0, so the first call passes 0.
        putParam("pageNo", pageNo);
    }

    public void setApiPageSize(int pageSize) {
        putParam("pageSize", pageSize);
    }
}
