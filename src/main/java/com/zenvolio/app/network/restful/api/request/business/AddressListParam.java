/*
 * Requests the address list for an interest and role given as strings, answered as an
 * AddressListResponse. It sets no paging parameters.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * The buyer's delivery addresses.
 */
public class AddressListParam extends ApiParam {

    public AddressListParam() {
        setUrl(ApiUrls.mallApiBase + "/address/list");
        setResponseClazz(AddressListResponse.class);
    }

    public void setIid(String iid) {
        putParam("iid", iid);
    }

    public void setRid(String rid) {
        putParam("rid", rid);
    }
}
