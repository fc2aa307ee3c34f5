/*
 * One page of likes with a flag telling whether to ask for more.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * One page of a feed's likes, newest first; hasNext when a further page exists.
 */
public class FeedsCheersListResponse extends AbstractResponse {
    private List<FeedAction> actions;
    private boolean hasNext;

    public List<FeedAction> getActions() {
        return actions;
    }

    /**
     * When false, stop asking for pages; a further request would only return an empty page.
     */
    public boolean isHasNext() {
        return hasNext;
    }
}
