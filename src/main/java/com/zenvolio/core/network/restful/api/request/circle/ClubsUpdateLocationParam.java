/*
 * Sends a club's new address text and coordinates together, with the generic ApiResponse as the
 * reply.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * Sets the place of club cid: its address text and coordinates.
 */
public class ClubsUpdateLocationParam extends ApiParam {

    public ClubsUpdateLocationParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/clubs/update/location");
        setResponseClazz(ApiResponse.class);
    }

    public void setApiLoc(String loc) {
        putParam("loc", loc);
    }

    public void setApiCid(long cid) {
        putParam("cid", cid);
    }

    /**
     * lat and lng are separate doubles; set both along with loc so the address text and the point
     * describe the same place.
     */
    public void setApiLat(double lat) {
        putParam("lat", lat);
    }

    public void setApiLng(double lng) {
        putParam("lng", lng);
    }
}
