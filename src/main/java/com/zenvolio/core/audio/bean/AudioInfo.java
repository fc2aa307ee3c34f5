/*
 * A mutable bean with one getter and one setter per field and no logic. The same shape serves list
 * pages, detail responses and drafts, so a field a source leaves out keeps its Java default (0,
 * false or null). Since drafts are copied by field name, renaming a field changes what is stored.
 * VoicePublishedListFragment also parses it from JSON with Gson.
 */
package com.zenvolio.core.audio.bean;

/**
 * 音频Bean: a published voice item or radio audio, and a local draft (stored through
 * AudioInfoHandler, which copies it to and from DbAudioInfo by field name).
 */
public class AudioInfo {
    private long id;
    private int type;
    private long albumId;
    /**
     * albumName is stored beside albumId, and nothing in this class keeps the two consistent.
     */
    private String albumName;
    private String name;
    private String desc;
    private String nickname;
    private String thumb;
    private String url;
    private long size;
    /**
     * The length in seconds.
     */
    private int dur;
    private long updateTime;
    /**
     * tags is one string, not a list, and this class does no splitting of it.
     */
    private String tags;
    /**
     * The HTML document of the audio; hasContent tells whether it has one.
     */
    private String content;
    /**
     * hasContent is a separate flag, not computed from content, so the two can disagree when only
     * one of them is set.
     */
    private boolean hasContent;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getDur() {
        return dur;
    }

    public void setDur(int dur) {
        this.dur = dur;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }
}
