/*
 * Holds one audio item's fields, each with a plain getter and setter and no other logic.
 */
package com.zenvolio.core.audio.bean;

/**
 * 音频Bean
 */

public class NewsAudio {

    private long id;
    private long iid;
    private String thumb;
    private String url;
    private String name;
    private long createTime;
    private long updateTime;

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Unlike the long timestamps, the duration is an int, and this class does not fix its unit.
     */
    public int getDur() {
        return dur;
    }

    public long getId() {
        return id;
    }

    public long getIid() {
        return iid;
    }

    public String getName() {
        return name;
    }

    public String getTags() {
        return tags;
    }

    public String getThumb() {
        return thumb;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The getter for the boolean hasContent is named isHasContent.
     */
    public boolean isHasContent() {
        return hasContent;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDur(int dur) {
        this.dur = dur;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * These three fields are declared after the accessors, which Java allows. Like the others,
     * they start at 0, null and false until a setter fills them.
     */
    private int dur;
    private String tags;
    private boolean hasContent;

}
