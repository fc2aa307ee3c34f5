/*
 * Builds the component praise request. The constructor fixes the URL and reads the reply as a
 * plain ApiResponse, since only success or error comes back. The three setters add iid, rid and
 * keyPoint, each under its own key.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * Praises (likes) the content keyPoint names ("trip_7", "onlineVideo_12", ...) as role rid.
 */
public class ComnPraiseParam extends ApiParam {

    public ComnPraiseParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/component/praise/add");
        setResponseClazz(ApiResponse.class);
    }

    public void setApiIid(long iid) {
        putParam("iid", iid);
    }

    public void setApiRid(long rid) {
        putParam("rid", rid);
    }

    public void setApiKeyPoint(String keyPoint) {
        putParam("keyPoint", keyPoint);
    }
}
