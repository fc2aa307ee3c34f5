package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Publishes a simple activity of role rid, or with edit saves activity id (its leader only).
 */
public class SimpleActvityCreateParam extends ApiParam {

    public SimpleActvityCreateParam(String token, boolean edit) {
        super(token);
        setUrl(edit ? ApiUrls.apiHost + "/v1/simpleAct/update" : ApiUrls.apiHost + "/v1/simpleAct/create");
        setResponseClazz(MateCreateResponse.class);
    }

    public void setApiId(long id) {
        putParam("id", id);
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

    public void setApiCost(float cost) {
        putParam("cost", cost);
    }

    public void setFeeType(int feeType) {
        putParam("feeType", feeType);
    }

    public void setApiRegistNotice(String registNotice) {
        putParam("registNotice", registNotice);
    }
}
