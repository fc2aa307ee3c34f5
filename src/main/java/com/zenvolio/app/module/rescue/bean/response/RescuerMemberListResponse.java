/*
 * Wraps the list of Rescuer members in the shared envelope; the list is null rather than empty
 * when the answer omits it.
 */
package com.zenvolio.app.module.rescue.bean.response;

import com.zenvolio.app.module.rescue.bean.Rescuer;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * The rescue team members the centre can pick for a rescue.
 */
public class RescuerMemberListResponse extends AbstractResponse {
    private List<Rescuer> data;

    public List<Rescuer> getData() {
        return data;
    }
}
