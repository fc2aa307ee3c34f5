/*
 * Builds the publish request for a feed. The caller sets the type and content, and may set the
 * club and topic. The reply is read as a FeedsCreateResponse carrying the new feed.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Publishes a feed as the calling role: feedType (1 text, 2 images, 3 video, 8 card) with its
 * content as JSON, into club cid (0: none) and under topic subject (none when not sent).
 */
public class FeedsCreateParam extends ApiParam {

    public FeedsCreateParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/feeds/create");
        setResponseClazz(FeedsCreateResponse.class);
    }

    public void setApiFeedType(int feedType) {
        putParam("feedType", feedType);
    }

    /**
     * JSON of the content class matching feedType; a type and content that do not match give a
     * feed that reads wrongly.
     */
    public void setApiFeedContent(String feedContent) {
        putParam("feedContent", feedContent);
    }

    public void setApiCid(long cid) {
        putParam("cid", cid);
    }

    /**
     * Leave it unset for no topic.
     */
    public void setApiSubject(String subject) {
        putParam("subject", subject);
    }
}
