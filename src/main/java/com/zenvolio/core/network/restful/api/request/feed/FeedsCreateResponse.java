/*
 * Reply to a publish, holding the new feed in the same MyFeed form as the lists.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * The answer to a publish: the new feed as the lists show it.
 */
public class FeedsCreateResponse extends AbstractResponse {
    private MyFeed feed;

    public MyFeed getFeed() {
        return feed;
    }
}
