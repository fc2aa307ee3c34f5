/*
 * Builds the request for comments on one piece of content; the reply is read as a
 * ComponentCommentGetResponse.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * The comments on the content keyPoint names, pageSize at most: with lt the page older than ctime
 * (newest first), without it those newer than ctime (oldest first).
 */
public class ComponentCommentGetParam extends ApiParam {

    public ComponentCommentGetParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/component/comment/get");
        setResponseClazz(ComponentCommentGetResponse.class);
    }

    public void setApiKeyPoint(String keyPoint) {
        putParam("keyPoint", keyPoint);
    }

    public void setApiIid(long iid) {
        putParam("iid", iid);
    }

    public void setApiCtime(long ctime) {
        putParam("ctime", ctime);
    }

    /**
     * For example, with ctime 5000: true pages back through comments older than 5000, and false
     * fetches those newer than 5000.
     */
    public void setLt(boolean lt) {
        putParam("lt", lt);
    }

    public void setPageSize(int pageSize) {
        putParam("pageSize", pageSize);
    }
}
