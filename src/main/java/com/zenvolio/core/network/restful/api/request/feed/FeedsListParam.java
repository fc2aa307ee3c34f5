/*
 * Builds the general feed list request. type selects which of rid or cid matters, and the reply is
 * read as a FeedsListResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * One 0-based page (pageNo) of pageSize feeds, newest first: type 1 those of role rid, 2 those
 * published into club cid (0: into no club), any other type all feeds.
 */
public class FeedsListParam extends ApiParam {

    public FeedsListParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/feeds/list");
        setResponseClazz(FeedsListResponse.class);
    }

    /**
     * With type 1 only rid matters, with 2 only cid; other types ignore both.
     */
    public void setApiType(int type) {
        putParam("type", type);
    }

    public void setApiRid(long rid) {
        putParam("rid", rid);
    }

    public void setApiCid(long cid) {
        putParam("cid", cid);
    }

    /**
     * Pages start at 0: with pageSize 10, pageNo 3 holds the 31st to 40th feeds.
     */
    public void setApiPageNo(int pageNo) {
        putParam("pageNo", pageNo);
    }

    public void setApiPageSize(int pageSize) {
        putParam("pageSize", pageSize);
    }
}
