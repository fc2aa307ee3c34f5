/*
 * Builds the video room list request.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * A page (10 rooms, pageNo from 1) of the live and recorded videos of interest iid, newest first,
 * as role rid sees them.
 */
public class LiveVideoParam extends ApiParam {

    /**
     * Calls the no-argument super constructor, so no token is passed, and the URL is on yunHost
     * rather than apiHost.
     */
    public LiveVideoParam() {
        setUrl(ApiUrls.yunHost + "/online/list");
        setResponseClazz(VideoListResponse.class);
    }

    public void setIid(String iid) {
        putParam("iid", iid);
    }

    public void setRid(long rid) {
        putParam("rid", rid);
    }

    /**
     * Pages start at 1: pageNo 3 holds rooms 21 to 30.
     */
    public void setPageNo(int pageNo) {
        putParam("pageNo", pageNo);
    }
}
