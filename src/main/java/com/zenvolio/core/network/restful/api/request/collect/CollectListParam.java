/*
 * Builds the favorites list request: only the token is sent, and the reply is read as a
 * CollectListResponse.
 */
package com.zenvolio.core.network.restful.api.request.collect;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * The caller's favorites.
 */
public class CollectListParam extends ApiParam {

    public CollectListParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/collect/list");
        setResponseClazz(CollectListResponse.class);
    }
}
