/*
 * Wraps one TrackBean under data, the same bean type that TrackListResponse lists a page of.
 */
package com.zenvolio.app.network.restful.api.request.rescue;

import com.zenvolio.app.module.rescue.bean.TrackBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * One uploaded track with its points.
 */
public class TrackInfoResponse extends AbstractResponse {
    private TrackBean data;

    public TrackBean getData() {
        return data;
    }
}
