/*
 * Wraps the role's last rescue as one RescueDetail under data. Read its id first, since an id
 * above 0 means a rescue is still open.
 */
package com.zenvolio.app.network.restful.api.request.rescue;

import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * The role's last rescue: an id above 0 while one is still open, otherwise the details of the last one (or none) to fill in a new request.
 */
public class RescueResponse extends AbstractResponse {
    private RescueDetail data;

    public RescueDetail getData() {
        return data;
    }
}
