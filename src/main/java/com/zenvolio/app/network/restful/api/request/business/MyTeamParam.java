/*
 * Builds the paged first-level team request with interest and role as strings and an int page size
 * and number. Its reply type is shared with MyTeam1Param, so both levels are read the same way.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * A page of the first-level members of role rid's team in interest iid, with rid's own totals.
 */
public class MyTeamParam extends ApiParam {

    public MyTeamParam() {
        setUrl(ApiUrls.mallApiBase + "/distributor/team/list");
        setResponseClazz(MyTeamResponse.class);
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
