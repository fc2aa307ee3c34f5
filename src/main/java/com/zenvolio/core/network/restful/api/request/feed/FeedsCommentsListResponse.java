/*
 * One page of a feed's comments; null when the reply held no list.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * One page of a feed's comments, oldest first.
 */
public class FeedsCommentsListResponse extends AbstractResponse {
    private List<FeedComment> comments;

    public List<FeedComment> getComments() {
        return comments;
    }
}
