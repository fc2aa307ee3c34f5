/*
 * Builds the request for one feed by id; the reply is read as a FeedsProfileResponse holding a
 * Feed, not a MyFeed.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * One feed by its id (fid), with the caller's like flag.
 */
public class FeedsProfileParam extends ApiParam {

    public FeedsProfileParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/feeds/profile");
        setResponseClazz(FeedsProfileResponse.class);
    }

    public void setApiFid(long fid) {
        putParam("fid", fid);
    }
}
