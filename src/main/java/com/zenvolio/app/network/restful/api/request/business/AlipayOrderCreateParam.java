package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Asks for the Alipay order text of a pending order (gid = the order id).
 */
public class AlipayOrderCreateParam extends ApiParam {

    public AlipayOrderCreateParam() {
        setUrl(ApiUrls.alipayCreateOrder);
        setResponseClazz(AlipayOrderCreateResponse.class);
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
