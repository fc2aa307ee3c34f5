/*
 * Builds the request that deletes one favorite. The constructor fixes the URL and reads the reply
 * as a plain ApiResponse, and setApiUniqKey adds the single key the call needs.
 */
package com.zenvolio.core.network.restful.api.request.collect;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * Removes the caller's favorite named uniqKey.
 */
public class CollectDelParam extends ApiParam {

    public CollectDelParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/collect/del");
        setResponseClazz(ApiResponse.class);
    }

    /**
     * Pass the uniqKey of a Collect from the list reply, not its numeric id.
     */
    public void setApiUniqKey(String uniqKey) {
        putParam("uniqKey", uniqKey);
    }
}
