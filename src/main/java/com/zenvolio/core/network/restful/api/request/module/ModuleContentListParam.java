/*
 * Builds the request for one page of a module's content list. The constructor fixes the endpoint
 * under ApiUrls.apiHost and the class the answer is parsed into, ModuleContentListResponse. Each
 * setter that is called adds one named value through putParam, so filters that are never set are
 * not added by this class.
 */
package com.zenvolio.core.network.restful.api.request.module;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * A page of the entries of module moduleId (of type moduleType) in interest iid, optionally only
 * those matching keyword and the chosen filters (tag, level, days).
 */
public class ModuleContentListParam extends ApiParam {

    public ModuleContentListParam() {
        setUrl(ApiUrls.apiHost + "/v1/module/content/list");
        setResponseClazz(ModuleContentListResponse.class);
    }

    public void setIid(long iid) {
        putParam("iid", iid);
    }

    public void setModuleId(int moduleId) {
        putParam("moduleId", moduleId);
    }

    public void setModuleType(int moduleType) {
        putParam("moduleType", moduleType);
    }

    public void setKeyword(String keyword) {
        putParam("keyword", keyword);
    }

    public void setTag(String tag) {
        putParam("tag", tag);
    }

    public void setLevel(String level) {
        putParam("level", level);
    }

    public void setDays(String days) {
        putParam("days", days);
    }

    /**
     * pageNumber and pageSize are passed on as given; no range is checked here.
     */
    public void setPageNumber(int pageNumber) {
        putParam("pageNumber", pageNumber);
    }

    public void setPageSize(int pageSize) {
        putParam("pageSize", pageSize);
    }
}
