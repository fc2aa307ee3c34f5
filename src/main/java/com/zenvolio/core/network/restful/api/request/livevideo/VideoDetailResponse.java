/*
 * Reply holding one room, with a setter so the room can be replaced.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.video.bean.Video;

/**
 * A video room with its viewers and latest comments.
 */
public class VideoDetailResponse extends AbstractResponse {
    private Video video;

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}
