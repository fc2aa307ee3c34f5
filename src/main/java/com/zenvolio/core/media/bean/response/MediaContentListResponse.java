/*
 * Gson fills data from the answer; it stays null when the answer has none, so callers check it
 * before walking the list.
 */
package com.zenvolio.core.media.bean.response;

import com.zenvolio.core.media.bean.MediaContent;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * A page of the media notes attached to one relateId.
 */
public class MediaContentListResponse extends AbstractResponse {
    private List<MediaContent> data;

    public List<MediaContent> getData() {
        return data;
    }
}
