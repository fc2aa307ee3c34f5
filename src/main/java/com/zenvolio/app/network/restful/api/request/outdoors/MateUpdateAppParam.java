/*
 * Reuses every MateCreateParam field and swaps in the update url. The extra mateId names which
 * meet-up the edit replaces.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.ApiUrls;

/**
 * Saves an edit of meet-up mateId; only its leader may. Carries the same fields as
 * {@link MateCreateParam}.
 */
public class MateUpdateAppParam extends MateCreateParam {

    public MateUpdateAppParam(String token) {
        super(token, ApiUrls.apiHost + "/v1/mate/update/app");
    }

    public void setApiMateId(long mateId) {
        putParam("mateId", mateId);
    }
}
