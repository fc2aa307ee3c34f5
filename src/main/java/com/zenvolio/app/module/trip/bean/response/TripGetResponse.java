/*
 * Wraps a single TripGet as the reply's data. The value is null until the response is filled and
 * should be checked before use.
 */
package com.zenvolio.app.module.trip.bean.response;

import com.zenvolio.app.module.trip.bean.TripGet;
import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * Answer of tripGet: the trip with its sites and their contents.
 */
public class TripGetResponse extends AbstractResponse {
    private TripGet data;

    public TripGet getData() {
        return data;
    }

    public void setData(TripGet data) {
        this.data = data;
    }
}
