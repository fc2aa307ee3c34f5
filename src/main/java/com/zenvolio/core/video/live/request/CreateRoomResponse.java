/*
 * Holds the parsed answer of the create-room request. The opened room is read through getVideo and
 * stays null until it is set.
 */
package com.zenvolio.core.video.live.request;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.video.bean.Video;

/**
 * The room just opened.
 */
public class CreateRoomResponse extends AbstractResponse {
    private Video video;

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}
