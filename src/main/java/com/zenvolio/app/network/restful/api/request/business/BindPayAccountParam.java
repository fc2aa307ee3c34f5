/*
 * Builds the bind request from six setters, each putting its value under its own parameter name.
 * Nothing here checks that all of them are set or that payType is 1 or 2. The reply is a plain
 * ApiResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * Binds a payout account to role rid: payType 1 Alipay, 2 WeChat, with the holder's name and
 * mobile.
 */
public class BindPayAccountParam extends ApiParam {

    public BindPayAccountParam() {
        setUrl(ApiUrls.mallApiBase + "/distributor/account/bind");
        setResponseClazz(ApiResponse.class);
    }

    public void setIid(String iid) {
        putParam("iid", iid);
    }

    public void setRid(String rid) {
        putParam("rid", rid);
    }

    public void setPayType(int payType) {
        putParam("payType", payType);
    }

    /**
     * The account at the chosen provider, sent as text alongside payType.
     */
    public void setPayAccount(String payAccount) {
        putParam("payAccount", payAccount);
    }

    public void setName(String name) {
        putParam("name", name);
    }

    public void setContactMobile(String contactMobile) {
        putParam("contactMobile", contactMobile);
    }
}
