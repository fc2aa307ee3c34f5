/*
 * Builds the paged request for comments received on a role's content. The caller pages by time
 * rather than by number: each page's oldest ctime is the cursor for the next. The reply is read as
 * a ComponentCommentGetbyRidResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * The comments received on a role's content, newest first, 20 a page: ctime 0 asks for the first
 * page, otherwise the page older than that ctime.
 */
public class ComponentCommentGetbyRidParam extends ApiParam {

    public ComponentCommentGetbyRidParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/component/comment/getbyrid");
        setResponseClazz(ComponentCommentGetbyRidResponse.class);
    }

    /**
     * For example, send 0 first; if that page's last comment has ctime 5000, send 5000 to get the
     * next page.
     */
    public void setApiCtime(long ctime) {
        putParam("ctime", ctime);
    }

    public void setApiRid(long rid) {
        putParam("rid", rid);
    }
}
