/*
 * Builds the video room detail request; like LiveVideoParam it passes no token and uses yunHost.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * One video room as role rid of interest iid sees it; opening it counts a view.
 */
public class VideoDetailParam extends ApiParam {

    public VideoDetailParam() {
        setUrl(ApiUrls.yunHost + "/online/detail");
        setResponseClazz(VideoDetailResponse.class);
    }

    public void setRoomNo(String roomNo) {
        putParam("roomNo", roomNo);
    }

    /**
     * Takes rid as a String here, while LiveVideoParam takes a long.
     */
    public void setRid(String rid) {
        putParam("rid", rid);
    }

    public void setIid(String iid) {
        putParam("iid", iid);
    }
}
