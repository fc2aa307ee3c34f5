/*
 * Builds the feed delete request. The URL comes from ApiUrls.userDestroyFeedUrl, and the reply is
 * read as a plain ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * Deletes feed feedId; only its sender may.
 */
public class FeedsUserDestroyParam extends ApiParam {

    public FeedsUserDestroyParam(String token) {
        super(token);
        setUrl(ApiUrls.userDestroyFeedUrl);
        setResponseClazz(ApiResponse.class);
    }

    public void setApiFeedId(long feedId) {
        putParam("feedId", feedId);
    }
}
