/*
 * Sends a club id and an image path to the logo update endpoint and expects the generic
 * ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * Sets the logo of club cid.
 */
public class ClubsUpdateImgParam extends ApiParam {

    public ClubsUpdateImgParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/clubs/update/img");
        setResponseClazz(ApiResponse.class);
    }

    public void setApiCid(long cid) {
        putParam("cid", cid);
    }

    /**
     * Takes a path string, not image bytes, so the image must already be stored where that path
     * points.
     */
    public void setApiImgPath(String imgPath) {
        putParam("imgPath", imgPath);
    }
}
