/*
 * Extends the server Feed so list code can treat fetched feeds and device-only feeds alike. The
 * list fragment counts rows with localFeed set as remaining, and inserts such feeds at the top.
 * The extra fields default to 0 and false, so a MyFeed whose extras are never set has no club and
 * no publish time, and is neither local nor failed.
 */
package com.zenvolio.core.feed.bean;

import com.zenvolio.core.network.restful.api.request.feed.Feed;

/**
 * A feed as the lists hold it: the server's Feed plus the club it was published into
 * (feedBelongId, 0 for none) and, for a feed kept on this device (FeedHandler), the time it was
 * published from here and whether it is still local or failed to send.
 */
public class MyFeed extends Feed {
    private long feedBelongId;
    private long publishTime;
    private boolean localFeed;
    private boolean sendingFailure;

    public long getFeedBelongId() {
        return feedBelongId;
    }

    public void setFeedBelongId(long feedBelongId) {
        this.feedBelongId = feedBelongId;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public boolean isLocalFeed() {
        return localFeed;
    }

    public void setLocalFeed(boolean localFeed) {
        this.localFeed = localFeed;
    }

    public boolean isSendingFailure() {
        return sendingFailure;
    }

    public void setSendingFailure(boolean sendingFailure) {
        this.sendingFailure = sendingFailure;
    }
}
