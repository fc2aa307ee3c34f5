/*
 * Wraps one OutdoorOrder under t; there is no setter, so only the answer fills it.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class OrderDetailResponse extends AbstractResponse {
    private OutdoorOrder t;

    public OutdoorOrder getT() {
        return t;
    }
}
