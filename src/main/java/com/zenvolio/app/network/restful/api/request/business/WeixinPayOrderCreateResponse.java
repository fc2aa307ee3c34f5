/*
 * Holds, as text, the four values a WeChat Pay request is built from. It has the same WeChat
 * fields as PayOrderCreateResponse but no order id, since the order already exists.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * A WeChat Pay request: ret1 the app id, payInfo the partner id, timestamp and sign.
 */
public class WeixinPayOrderCreateResponse extends AbstractResponse {
    private String ret1;
    private String payInfo;
    private String timestamp;
    private String sign;

    public String getRet1() {
        return ret1;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
