/*
 * Gathers the fields that every payment-channel request for a pending order sends. Subclasses such
 * as the WeChat one pass their own url and answer class through the protected constructor. Each
 * setter puts its value under the key of the same name.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * The fields a pending order is asked to be paid with (gid = the order id), whichever the payment
 * channel; the url and the answer's class are the channel's.
 */
public abstract class PayOrderCreateParam extends ApiParam {

    protected PayOrderCreateParam(String url, Class<?> responseClazz) {
        super(url, responseClazz);
    }

    public void setIid(long iid) {
        putParam("iid", iid);
    }

    public void setRid(long rid) {
        putParam("rid", rid);
    }

    public void setGid(String gid) {
        putParam("gid", gid);
    }

    public void setChannel(int channel) {
        putParam("channel", channel);
    }

    public void setPhone(String phone) {
        putParam("phone", phone);
    }

    public void setSession(String session) {
        putParam("session", session);
    }
}
