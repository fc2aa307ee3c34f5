/*
 * Gson fills id from the answer; it reads 0 when the answer carries no id.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * The id of the favorite added.
 */
public class CollectAddResponse extends AbstractResponse {
    private long id;

    public long getId() {
        return id;
    }
}
