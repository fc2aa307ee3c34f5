/*
 * Has the same shape as MyTeamParam but targets the second-level endpoint. It adds queryRid, a
 * long, to pick the member whose team is listed, while rid stays a string. The reply is the same
 * MyTeamResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * A page of the members of queryRid's team (the second level of rid's team), with queryRid's
 * totals.
 */
public class MyTeam1Param extends ApiParam {

    public MyTeam1Param() {
        setUrl(ApiUrls.mallApiBase + "/distributor/team1/list");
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

    public void setQueryRid(long queryRid) {
        putParam("queryRid", queryRid);
    }
}
