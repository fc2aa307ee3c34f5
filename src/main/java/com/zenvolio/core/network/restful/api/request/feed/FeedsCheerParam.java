/*
 * Builds the like request for one feed; the reply is read as a FeedsCheerResponse, which carries
 * only success or error.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Likes feed feedId as the calling role; a second like of the same feed is refused.
 */
public class FeedsCheerParam extends ApiParam {

    public FeedsCheerParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/feeds/cheer");
        setResponseClazz(FeedsCheerResponse.class);
    }

    /**
     * Liking twice is refused, so check Feed.isPraiseByMe before sending.
     */
    public void setApiFeedId(long feedId) {
        putParam("feedId", feedId);
    }
}
