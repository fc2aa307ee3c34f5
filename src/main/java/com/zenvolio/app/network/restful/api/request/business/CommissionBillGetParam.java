/*
 * Builds a paged request for commission bills, with interest and role as strings and pageSize and
 * pageNumber as ints. A paging value is put only when its setter is called, so leaving one out
 * sends none.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * A page of role rid's commission bills in interest iid, newest first.
 */
public class CommissionBillGetParam extends ApiParam {

    public CommissionBillGetParam() {
        setUrl(ApiUrls.mallApiBase + "/distributor/commission/bill/list");
        setResponseClazz(CommissionBillGetResponse.class);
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
