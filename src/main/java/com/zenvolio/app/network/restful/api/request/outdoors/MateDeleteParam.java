/*
 * Builds the meet-up delete request with the caller's token on the api host's mate delete path,
 * and reads the answer into the generic ApiResponse.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * Deletes meet-up mateId; only its leader may.
 */
public class MateDeleteParam extends ApiParam {

    public MateDeleteParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/mate/delete");
        setResponseClazz(ApiResponse.class);
    }

    public void setApiMateId(long mateId) {
        putParam("mateId", mateId);
    }

    public void setApiIid(long iid) {
        putParam("iid", iid);
    }

    public void setApiRid(long rid) {
        putParam("rid", rid);
    }

    /**
     * Unlike the publish params, delete also sends the user id uid beside iid and rid.
     */
    public void setApiUid(long uid) {
        putParam("uid", uid);
    }
}
