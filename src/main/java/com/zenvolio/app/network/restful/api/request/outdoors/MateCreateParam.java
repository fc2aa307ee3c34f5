/*
 * Adds the meet-up-only fields to the shared publish fields. The protected constructor lets
 * MateUpdateAppParam reuse all of them with its own url.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.ApiUrls;

/**
 * Publishes a meet-up of role rid in interest iid.
 */
public class MateCreateParam extends OutdoorsPublishParam {

    /**
     * Public callers always get the create path under the api host.
     */
    public MateCreateParam(String token) {
        this(token, ApiUrls.apiHost + "/v1/mate/create");
    }

    protected MateCreateParam(String token, String url) {
        super(token, url);
    }

    public void setApiCostType(int costType) {
        putParam("costType", costType);
    }

    public void setApiMateType(int mateType) {
        putParam("mateType", mateType);
    }

    public void setApiMateNum(int mateNum) {
        putParam("mateNum", mateNum);
    }
}
