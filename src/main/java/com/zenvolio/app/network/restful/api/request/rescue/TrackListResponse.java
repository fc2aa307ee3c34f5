/*
 * Carries a page of TrackBean entries under data, each of the same type that TrackInfoResponse
 * returns singly.
 */
package com.zenvolio.app.network.restful.api.request.rescue;

import com.zenvolio.app.module.rescue.bean.TrackBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * A page of tracks.
 */
public class TrackListResponse extends AbstractResponse {
    private List<TrackBean> data;

    public List<TrackBean> getData() {
        return data;
    }
}
