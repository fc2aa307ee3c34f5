/*
 * Builds the paged request for a feed's comments; the reply is read as a
 * FeedsCommentsListResponse. The caller chooses the page size.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * The comments on feed feedId, oldest first, one 0-based page (pageNo) of pageSize.
 */
public class FeedsCommentsListParam extends ApiParam {

    public FeedsCommentsListParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/feeds/comments/list");
        setResponseClazz(FeedsCommentsListResponse.class);
    }

    public void setApiFeedId(long feedId) {
        putParam("feedId", feedId);
    }

    public void setApiPageNo(int pageNo) {
        putParam("pageNo", pageNo);
    }

    /**
     * Unlike the other setters it has no Api prefix, but it puts its value the same way.
     */
    public void setPageSize(int pageSize) {
        putParam("pageSize", pageSize);
    }
}
