/*
 * Wraps a list of RescueDetail in the shared response envelope. The list is null, not empty, when
 * the answer omits it, so check it before iterating.
 */
package com.zenvolio.app.module.rescue.bean.response;

import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * A page of the rescues of one list type (mine, the centre's, the rescuer's).
 */
public class RescueTaskListResponse extends AbstractResponse {
    private List<RescueDetail> data;

    public List<RescueDetail> getData() {
        return data;
    }
}
