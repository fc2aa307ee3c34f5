/*
 * Builds the delete request for one feed comment; both ids must be set, since a comment id alone
 * does not name its feed here.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Deletes comment commentId of feed feedId; only its sender may.
 */
public class FeedsCommentsDestroyParam extends ApiParam {

    public FeedsCommentsDestroyParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/feeds/comments/destroy");
        setResponseClazz(FeedsCommentsDestroyResponse.class);
    }

    /**
     * Use FeedComment.getCommentId or FeedsCommentResponse.getCommentId.
     */
    public void setApiCommentId(long commentId) {
        putParam("commentId", commentId);
    }

    public void setApiFeedId(long feedId) {
        putParam("feedId", feedId);
    }
}
