/*
 * Builds a paged coupon request. Unlike most requests here, iid and rid are longs, so they go in
 * as numbers. Status picks the coupon state, and pageSize with pageNumber pick the page.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * A page of role rid's coupons with status 1 unused, 2 expired or 3 used.
 */
public class CouponListParam extends ApiParam {

    public CouponListParam() {
        setUrl(ApiUrls.mallApiBase + "/coupon/list");
        setResponseClazz(CouponListResponse.class);
    }

    public void setIid(long iid) {
        putParam("iid", iid);
    }

    public void setRid(long rid) {
        putParam("rid", rid);
    }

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
