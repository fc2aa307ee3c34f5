/*
 * Binds the shared pay-order fields to the WeChat create url, with WeixinPayOrderCreateResponse as
 * the answer type.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.ApiUrls;

/**
 * Asks for the WeChat Pay request of a pending order (gid = the order id).
 */
public class WeixinPayOrderCreateParam extends PayOrderCreateParam {

    public WeixinPayOrderCreateParam() {
        super(ApiUrls.wechatCreateOrder, WeixinPayOrderCreateResponse.class);
    }
}
