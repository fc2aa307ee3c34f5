/*
 * Answers the add-contact call with one long id, which defaults to 0 when not filled.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * The id of the sign-up contact added.
 */
public class AddActivityMemberResponse extends AbstractResponse {
    private long id;

    public long getId() {
        return id;
    }
}
