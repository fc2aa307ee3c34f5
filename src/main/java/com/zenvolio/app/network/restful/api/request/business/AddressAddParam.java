/*
 * Builds a request to the mall address-add endpoint through the base no-argument constructor, so
 * no token is passed. It takes the interest, role, receiver name, mobile and address through
 * separate setters, and the reply is a plain ApiResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * Adds a delivery address for the buyer.
 */
public class AddressAddParam extends ApiParam {

    public AddressAddParam() {
        setUrl(ApiUrls.mallApiBase + "/address/add");
        setResponseClazz(ApiResponse.class);
    }

    /**
     * Ids go in as strings here, unlike the long ids of the coupon and liker requests.
     */
    public void setIid(String iid) {
        putParam("iid", iid);
    }

    public void setRid(String rid) {
        putParam("rid", rid);
    }

    public void setName(String name) {
        putParam("name", name);
    }

    public void setMobile(String mobile) {
        putParam("mobile", mobile);
    }

    public void setAddress(String address) {
        putParam("address", address);
    }
}
