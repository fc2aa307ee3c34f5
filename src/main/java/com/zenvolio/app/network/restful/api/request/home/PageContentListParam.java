/*
 * Asks for the home page blocks at the page-content url and reads the answer into
 * PageContentListResponse; setIid puts the interest under the key "iid".
 */
package com.zenvolio.app.network.restful.api.request.home;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * The home page blocks of interest iid.
 */
public class PageContentListParam extends ApiParam {

    public PageContentListParam() {
        setUrl(ApiUrls.pageContentList);
        setResponseClazz(PageContentListResponse.class);
    }

    public void setIid(long iid) {
        putParam("iid", iid);
    }
}
