/*
 * One page of feeds with a flag telling whether more exist.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * One page of feeds, newest first; hasNext when a further page exists.
 */
public class FeedsListResponse extends AbstractResponse {
    private List<MyFeed> feeds;
    private boolean hasNext;

    public List<MyFeed> getFeeds() {
        return feeds;
    }

    /**
     * Stop paging when false.
     */
    public boolean isHasNext() {
        return hasNext;
    }
}
