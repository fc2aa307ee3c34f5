/*
 * Holds the single read-only payInfo string. It is null when the reply lacks it, so check it
 * before starting payment.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * payInfo: the order text handed to Alipay's PayTask.
 */
public class AlipayOrderCreateResponse extends AbstractResponse {
    private String payInfo;

    public String getPayInfo() {
        return payInfo;
    }
}
