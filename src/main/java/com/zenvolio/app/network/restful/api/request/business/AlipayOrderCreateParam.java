/*
 * Reuses PayOrderCreateParam with the Alipay order endpoint and AlipayOrderCreateResponse as the
 * reply type. All the other parameters come from the base class.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.ApiUrls;

/**
 * Asks for the Alipay order text of a pending order (gid = the order id).
 */
public class AlipayOrderCreateParam extends PayOrderCreateParam {

    public AlipayOrderCreateParam() {
        super(ApiUrls.alipayCreateOrder, AlipayOrderCreateResponse.class);
    }
}
