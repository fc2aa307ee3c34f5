/*
 * Carries the new rescue's id as a long. If the answer has no data, the id reads as 0.
 */
package com.zenvolio.app.module.rescue.bean.response;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * Answer of a new rescue request: the id of the rescue created.
 */
public class RescueRequestResponse extends AbstractResponse {
    private long data;

    public long getData() {
        return data;
    }
}
