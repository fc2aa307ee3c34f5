/*
 * Reply to a new comment, holding only the comment's id.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * The answer to a new comment: its id.
 */
public class FeedsCommentResponse extends AbstractResponse {
    private long commentId;

    public long getCommentId() {
        return commentId;
    }
}
