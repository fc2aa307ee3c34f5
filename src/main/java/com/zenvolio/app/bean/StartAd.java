/*
 * Holds one start ad: its id, its image, and proto, the action text that a tap hands on.
 */
package com.zenvolio.app.bean;

/**
 * A start ad: its image and the action (an OperateAction as JSON) a tap dispatches.
 */
public class StartAd {
    private long id;
    private String image;
    /**
     * Kept as a raw string; turning it into an action is left to the caller.
     */
    private String proto;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getProto() {
        return proto;
    }

    public void setProto(String proto) {
        this.proto = proto;
    }
}
