/*
 * Requests a role's distributor account under the mall base URL, with interest and role as
 * strings, and reads the reply as BindAccountGetResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Role rid's distributor record with its bound payout account.
 */
public class BindAccountGetParam extends ApiParam {

    public BindAccountGetParam() {
        setUrl(ApiUrls.mallApiBase + "/distributor/account/get");
        setResponseClazz(BindAccountGetResponse.class);
    }

    public void setIid(String iid) {
        putParam("iid", iid);
    }

    public void setRid(String rid) {
        putParam("rid", rid);
    }
}
