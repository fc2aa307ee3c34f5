/*
 * Parsed entry of a module list; most fields are read-only after parsing, while praise and joined
 * have setters.
 */
package com.zenvolio.core.network.restful.api.request.module;

/**
 * One entry of an interest module's list: its kind (the module type it belongs to, or for an
 * activity module 1 an activity and 3 a meet-up), id as text, title, description, image, tags
 * (comma-separated) and its time (epoch milliseconds, 0 when none).
 */
public class ModuleItem {
    private int type;
    private String id;
    private String title;
    private String desc;
    private String image;
    private String tags;
    private long time;
    /**
     * praise and joined are the only fields with setters, so they are the only values code can
     * change on an item after it has been parsed.
     */
    private boolean praise;
    private int joined;

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getTags() {
        return tags;
    }

    public long getTime() {
        return time;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public int getJoined() {
        return joined;
    }

    public void setJoined(int joined) {
        this.joined = joined;
    }
}
