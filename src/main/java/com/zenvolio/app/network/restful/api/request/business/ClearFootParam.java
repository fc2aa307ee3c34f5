/*
 * Sends the footprint-clear request for an interest and role given as strings. The reply is a
 * plain ApiResponse, so only its base result tells whether clearing worked.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * Clears role rid's goods footprints.
 */
public class ClearFootParam extends ApiParam {

    public ClearFootParam() {
        setUrl(ApiUrls.mallApiBase + "/shop/footprints/clear");
        setResponseClazz(ApiResponse.class);
    }

    public void setIid(String iid) {
        putParam("iid", iid);
    }

    public void setRid(String rid) {
        putParam("rid", rid);
    }
}
