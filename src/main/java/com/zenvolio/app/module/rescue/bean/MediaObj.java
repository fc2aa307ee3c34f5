package com.zenvolio.app.module.rescue.bean;

/**
 * A medium attached to a rescue request: type 1 an image, 2 an audio clip of duration seconds.
 */
public class MediaObj {
    private int type;
    private String url;
    private int duration;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
