/*
 * Builds the mall goods list request at the shop goods url and reads the answer into
 * ShopGoodsListResponse. The caller sets the interest with setIid and walks pages with setPageSize
 * and setPageNumber.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * A page of the goods on sale in interest iid's mall.
 */
public class ShopGoodsListParam extends ApiParam {

    public ShopGoodsListParam() {
        setUrl(ApiUrls.shopGoodsList);
        setResponseClazz(ShopGoodsListResponse.class);
    }

    public void setIid(long iid) {
        putParam("iid", iid);
    }

    public void setPageSize(int pageSize) {
        putParam("pageSize", pageSize);
    }

    public void setPageNumber(int pageNumber) {
        putParam("pageNumber", pageNumber);
    }
}
