/*
 * Wraps one StartAd under data; the setter lets code place a StartAd here as well as the answer.
 */
package com.zenvolio.app.network.restful.api.request.start;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.app.bean.StartAd;

/**
 * Answer of the start ad request.
 */
public class StartAdResponse extends AbstractResponse {
    private StartAd data;

    public StartAd getData() {
        return data;
    }

    public void setData(StartAd data) {
        this.data = data;
    }
}
