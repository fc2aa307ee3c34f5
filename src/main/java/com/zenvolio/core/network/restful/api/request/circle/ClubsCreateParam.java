/*
 * Unlike most requests here, it takes its URL from ApiUrls.createClubUrl; the reply is a
 * ClubProfileResponse holding the new club.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Creates a club owned by the caller.
 */
public class ClubsCreateParam extends ApiParam {

    public ClubsCreateParam(String token) {
        super(token);
        setUrl(ApiUrls.createClubUrl);
        setResponseClazz(ClubProfileResponse.class);
    }

    public void setApiClubName(String clubName) {
        putParam("clubName", clubName);
    }

    public void setApiClubDesc(String clubDesc) {
        putParam("clubDesc", clubDesc);
    }

    public void setApiLoc(String loc) {
        putParam("loc", loc);
    }

    /**
     * lat and lng are sent as separate doubles; set both together with loc so the club's address
     * text and coordinates agree.
     */
    public void setApiLat(double lat) {
        putParam("lat", lat);
    }

    public void setApiLng(double lng) {
        putParam("lng", lng);
    }
}
