/*
 * Answers an order creation with the new order id and the payment fields of either channel. Which
 * of payInfo, ret1, timestamp and sign matter depends on whether Alipay or WeChat Pay was asked.
 */
package com.zenvolio.app.network.restful.api.request.order;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * A created order and what paying it needs: payInfo is the Alipay order text or the WeChat
 * partner id, ret1 the WeChat app id, timestamp and sign the rest of the WeChat request.
 */
public class PayOrderCreateResponse extends AbstractResponse {
    /**
     * A long here, while the pay params take the order id as the text gid.
     */
    private long orderId;
    private String payInfo;
    private String ret1;
    private String timestamp;
    private String sign;

    public long getOrderId() {
        return orderId;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public String getRet1() {
        return ret1;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
