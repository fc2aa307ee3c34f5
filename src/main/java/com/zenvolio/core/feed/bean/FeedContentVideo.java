/*
 * Parsed from a type-3 feed's content JSON. The share helper uses text as the card description and
 * videoImage as the card picture, and it does so even when videoImage is null.
 */
package com.zenvolio.core.feed.bean;

/**
 * The content of a video feed (type 3): its text, the video's URL, its cover image (a URL, or a
 * local path before it is uploaded) and its length in seconds.
 */
public class FeedContentVideo {
    private String text;
    private String videoUrl;
    private String videoImage;
    /**
     * Seconds, held as a long; nothing in this class checks the range.
     */
    private long duration;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
