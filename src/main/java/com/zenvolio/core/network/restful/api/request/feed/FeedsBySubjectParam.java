/*
 * Builds the paged request for feeds under one topic. The URL comes from
 * ApiUrls.feedsBySubjectUrl, and the reply is read as the same FeedsListResponse used by
 * FeedsListParam, so both lists page the same way.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * One 0-based page (pageNo) of pageSize feeds of topic subject, newest first; with cid (not
 * 0) only those of that club.
 */
public class FeedsBySubjectParam extends ApiParam {

    public FeedsBySubjectParam(String token) {
        super(token);
        setUrl(ApiUrls.feedsBySubjectUrl);
        setResponseClazz(FeedsListResponse.class);
    }

    public void setApiSubject(String subject) {
        putParam("subject", subject);
    }

    /**
     * Send 0 to skip the club filter.
     */
    public void setApiCid(long cid) {
        putParam("cid", cid);
    }

    /**
     * Page numbers start at 0: with pageSize 20, pageNo 2 holds the 41st to 60th feeds.
     */
    public void setApiPageNo(int pageNo) {
        putParam("pageNo", pageNo);
    }

    public void setApiPageSize(int pageSize) {
        putParam("pageSize", pageSize);
    }
}
