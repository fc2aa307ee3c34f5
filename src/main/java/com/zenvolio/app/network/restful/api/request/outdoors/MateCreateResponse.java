/*
 * Carries the id of what was published or saved; every OutdoorsPublishParam reads its answer into
 * this class.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * The id of the meet-up or activity published or saved.
 */
public class MateCreateResponse extends AbstractResponse {
    private long id;

    public long getId() {
        return id;
    }
}
