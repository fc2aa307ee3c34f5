/*
 * Gson reads the data field into an ExtraProfile, so callers must test it for null before using
 * it.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.bean.ExtraProfile;
import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * Answer of a role's extra profile; data is null when the role has none yet.
 */
public class ExtraProfileResponse extends AbstractResponse {
    private ExtraProfile data;

    public ExtraProfile getData() {
        return data;
    }
}
