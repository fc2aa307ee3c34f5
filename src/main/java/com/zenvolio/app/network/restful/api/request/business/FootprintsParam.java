/*
 * Builds a paged footprint request with interest and role as strings and an int page size and
 * number. The reply type is FootprintsResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * A page of the goods role rid has looked at, the latest first.
 */
public class FootprintsParam extends ApiParam {

    public FootprintsParam() {
        setUrl(ApiUrls.mallApiBase + "/shop/footprints/list");
        setResponseClazz(FootprintsResponse.class);
    }

    public void setIid(String iid) {
        putParam("iid", iid);
    }

    public void setRid(String rid) {
        putParam("rid", rid);
    }

    public void setPageSize(int pageSize) {
        putParam("pageSize", pageSize);
    }

    public void setPageNumber(int pageNumber) {
        putParam("pageNumber", pageNumber);
    }
}
