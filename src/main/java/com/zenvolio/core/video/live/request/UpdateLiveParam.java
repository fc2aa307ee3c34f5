/*
 * Builds the request that changes one of the caller's rooms. The constructor fixes the endpoint
 * and a plain ApiResponse answer, and each setter adds one named parameter; the room is named by
 * iid, rid and roomNo.
 */
package com.zenvolio.core.video.live.request;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * Changes a room of the caller's: its status (4 deletes it).
 */
public class UpdateLiveParam extends ApiParam {

    public UpdateLiveParam() {
        setUrl(ApiUrls.yunHost + "/online/update");
        // The answer carries no room, so the generic ApiResponse type is used.
        setResponseClazz(ApiResponse.class);
    }

    public void setIid(long iid) {
        putParam("iid", iid);
    }

    public void setRid(long rid) {
        putParam("rid", rid);
    }

    public void setRoomNo(String roomNo) {
        putParam("roomNo", roomNo);
    }

    public void setStatus(int status) {
        putParam("status", status);
    }
}
