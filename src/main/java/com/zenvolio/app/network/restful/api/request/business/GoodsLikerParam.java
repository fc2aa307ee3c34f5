/*
 * Builds the liker request for one goods item: iid and rid as longs, the item key as a string, and
 * the page through pageNum. That name differs from the pageNumber used by the other paged
 * requests.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * A page (10 a page) of the roles that liked the goods item key.
 */
public class GoodsLikerParam extends ApiParam {

    public GoodsLikerParam() {
        setUrl(ApiUrls.mallApiBase + "/shop/goods/praise/list");
        setResponseClazz(GoodsLikerResponse.class);
    }

    public void setIid(long iid) {
        putParam("iid", iid);
    }

    public void setRid(long rid) {
        putParam("rid", rid);
    }

    public void setKey(String key) {
        putParam("key", key);
    }

    public void setPageNum(int pageNum) {
        putParam("pageNum", pageNum);
    }
}
