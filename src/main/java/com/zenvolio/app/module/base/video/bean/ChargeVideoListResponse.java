/*
 * Response body holding the videos that ChargeVideoListActivity copies into its rows.
 */
package com.zenvolio.app.module.base.video.bean;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * A page of charged videos.
 */
public class ChargeVideoListResponse extends AbstractResponse {
    /**
     * Null when the reply has no list; the screen checks for that before copying.
     */
    private List<ChargeVideo> videos;

    public List<ChargeVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<ChargeVideo> videos) {
        this.videos = videos;
    }
}
