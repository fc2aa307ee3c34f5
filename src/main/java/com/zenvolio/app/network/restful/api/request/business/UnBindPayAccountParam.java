/*
 * Builds the unbind request against the mall API base. The answer is read into the generic
 * ApiResponse, with no class of its own.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * Unbinds role rid's payout account, whichever kind it is.
 */
public class UnBindPayAccountParam extends ApiParam {

    public UnBindPayAccountParam() {
        setUrl(ApiUrls.mallApiBase + "/distributor/account/unbind");
        setResponseClazz(ApiResponse.class);
    }

    /**
     * Unlike the payment params, which take longs, iid and rid are taken as text here.
     */
    public void setIid(String iid) {
        putParam("iid", iid);
    }

    public void setRid(String rid) {
        putParam("rid", rid);
    }
}
