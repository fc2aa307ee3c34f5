/*
 * Builds the request that opens a live room. The constructor fixes the endpoint under
 * ApiUrls.yunHost and the answer type, and each setter adds one named parameter, so only the
 * fields that were set are sent.
 */
package com.zenvolio.core.video.live.request;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Opens a live room for role rid in interest iid (0 for a room started from a chat), with its
 * title, cover, place and video size; the answer carries the room.
 */
public class CreateRoomParam extends ApiParam {

    public CreateRoomParam() {
        setUrl(ApiUrls.yunHost + "/online/create");
        // The answer is parsed into CreateRoomResponse, whose Video is the room just opened.
        setResponseClazz(CreateRoomResponse.class);
    }

    public void setRid(long rid) {
        putParam("rid", rid);
    }

    public void setIid(long iid) {
        putParam("iid", iid);
    }

    public void setTitle(String title) {
        putParam("title", title);
    }

    public void setCover(String cover) {
        putParam("cover", cover);
    }

    public void setArea(String area) {
        putParam("area", area);
    }

    public void setLongitude(double longitude) {
        putParam("longitude", longitude);
    }

    public void setLatitude(double latitude) {
        putParam("latitude", latitude);
    }

    public void setVideoSize(String videoSize) {
        putParam("videoSize", videoSize);
    }
}
