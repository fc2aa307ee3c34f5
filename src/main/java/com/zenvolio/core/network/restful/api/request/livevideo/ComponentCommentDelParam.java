/*
 * Builds the delete request for one component comment; the reply is read as a plain ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * Deletes the comment id (posted at ctime) from the content keyPoint names, as its author roleId.
 */
public class ComponentCommentDelParam extends ApiParam {

    public ComponentCommentDelParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/component/comment/del");
        setResponseClazz(ApiResponse.class);
    }

    public void setApiKeyPoint(String keyPoint) {
        putParam("keyPoint", keyPoint);
    }

    public void setApiId(long id) {
        putParam("id", id);
    }

    public void setApiIid(long iid) {
        putParam("iid", iid);
    }

    public void setApiRoleId(long roleId) {
        putParam("roleId", roleId);
    }

    /**
     * The comment's own time, from ComponentCommentAddResponse.getTimestamp or Comment.getCtime,
     * not the current time.
     */
    public void setApiCtime(long ctime) {
        putParam("ctime", ctime);
    }
}
