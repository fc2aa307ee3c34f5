/*
 * Sends the store-open request to a fixed endpoint with interest and role as strings. The reply is
 * a plain ApiResponse carrying no store data.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * Opens a little store for role rid in interest iid.
 */
public class OpenStoreParam extends ApiParam {

    public OpenStoreParam() {
        setUrl(ApiUrls.littleShopAdd);
        setResponseClazz(ApiResponse.class);
    }

    public void setIid(String iid) {
        putParam("iid", iid);
    }

    public void setRid(String rid) {
        putParam("rid", rid);
    }
}
