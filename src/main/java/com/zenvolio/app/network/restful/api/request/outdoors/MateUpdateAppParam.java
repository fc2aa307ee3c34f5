package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Saves an edit of meet-up mateId; only its leader may.
 */
public class MateUpdateAppParam extends ApiParam {

    public MateUpdateAppParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/mate/update/app");
        setResponseClazz(MateCreateResponse.class);
    }

    public void setApiMateId(long mateId) {
        putParam("mateId", mateId);
    }

    public void setApiDataType(int dataType) {
        putParam("dataType", dataType);
    }

    public void setApiTitle(String title) {
        putParam("title", title);
    }

    public void setApiAddress(String address) {
        putParam("address", address);
    }

    public void setApiIid(long iid) {
        putParam("iid", iid);
    }

    public void setApiRid(long rid) {
        putParam("rid", rid);
    }

    public void setApiLeaderName(String leaderName) {
        putParam("leaderName", leaderName);
    }

    public void setApiLeaderPhone(String leaderPhone) {
        putParam("leaderPhone", leaderPhone);
    }

    public void setApiStartTime(long startTime) {
        putParam("startTime", startTime);
    }

    public void setApiPoster(String poster) {
        putParam("poster", poster);
    }

    public void setApiTags(String tags) {
        putParam("tags", tags);
    }

    public void setApiIntroduce(String introduce) {
        putParam("introduce", introduce);
    }

    public void setApiLat(String lat) {
        putParam("lat", lat);
    }

    public void setApiLng(String lng) {
        putParam("lng", lng);
    }

    public void setApiCostType(int costType) {
        putParam("costType", costType);
    }

    public void setApiMateType(int mateType) {
        putParam("mateType", mateType);
    }

    public void setApiMateNum(int mateNum) {
        putParam("mateNum", mateNum);
    }
}
