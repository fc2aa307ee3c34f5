/*
 * Builds the paged request for a feed's likes; the reply is read as a FeedsCheersListResponse. The
 * page size is fixed at 20 and is not sent.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * The likes of feed feedId, newest first, one 0-based page (pageNo) of 20.
 */
public class FeedsCheersListParam extends ApiParam {

    public FeedsCheersListParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/feeds/cheers/list");
        setResponseClazz(FeedsCheersListResponse.class);
    }

    public void setApiFeedId(long feedId) {
        putParam("feedId", feedId);
    }

    /**
     * Pages start at 0: pageNo 1 holds the 21st to 40th likes.
     */
    public void setApiPageNo(int pageNo) {
        putParam("pageNo", pageNo);
    }
}
