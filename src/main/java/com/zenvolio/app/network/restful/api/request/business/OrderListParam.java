/*
 * Builds a paged order request with interest and role as strings, an int status filter, and an int
 * page size and number. Each value is put only when its setter is called.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * A page of role rid's mall orders, all of them (status -1) or those with one status.
 */
public class OrderListParam extends ApiParam {

    public OrderListParam() {
        setUrl(ApiUrls.mallApiBase + "/order/list");
        setResponseClazz(OrderListResponse.class);
    }

    public void setIid(String iid) {
        putParam("iid", iid);
    }

    public void setRid(String rid) {
        putParam("rid", rid);
    }

    /**
     * The status is sent as given; nothing here checks it against the known status values.
     */
    public void setStatus(int status) {
        putParam("status", status);
    }

    public void setPageSize(int pageSize) {
        putParam("pageSize", pageSize);
    }

    public void setPageNumber(int pageNumber) {
        putParam("pageNumber", pageNumber);
    }
}
