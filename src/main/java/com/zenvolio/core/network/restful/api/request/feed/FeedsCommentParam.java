/*
 * Builds the request for a new feed comment; the reply is read as a FeedsCommentResponse holding
 * the new comment's id.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * A comment by the calling role on feed feedId; replayUserId names the role it replies to.
 */
public class FeedsCommentParam extends ApiParam {

    public FeedsCommentParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/feeds/comment");
        setResponseClazz(FeedsCommentResponse.class);
    }

    public void setApiFeedId(long feedId) {
        putParam("feedId", feedId);
    }

    public void setApiComment(String comment) {
        putParam("comment", comment);
    }

    /**
     * Leave it unset for a plain comment; set it only to reply to that role.
     */
    public void setApiReplayUserId(long replayUserId) {
        putParam("replayUserId", replayUserId);
    }
}
