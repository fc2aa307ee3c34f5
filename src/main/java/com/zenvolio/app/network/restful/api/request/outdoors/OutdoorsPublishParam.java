/*
 * Collects the fields that a meet-up and a simple activity share when published or saved, leaving
 * each subclass only its own fields and url. The constructor passes the token on, sets the url the
 * subclass chose and always reads the answer into MateCreateResponse, so no subclass sets an
 * answer class. Each setter puts its value under the key of the same name.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * The fields a meet-up and a simple activity are published (or saved) with alike; the answer is read
 * into {@link MateCreateResponse}.
 */
public abstract class OutdoorsPublishParam extends ApiParam {

    protected OutdoorsPublishParam(String token, String url) {
        super(token);
        setUrl(url);
        setResponseClazz(MateCreateResponse.class);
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

    /**
     * Coordinates go as text, matching MateInfo's String lat and lng.
     */
    public void setApiLat(String lat) {
        putParam("lat", lat);
    }

    public void setApiLng(String lng) {
        putParam("lng", lng);
    }
}
