/*
 * Holds one note as the note list returns it, read-only through getters. The id is text, matching
 * what ActivityNoteDelAppParam sends to delete the note.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

/**
 * A note (travel notes) as its page describes it; tags comma-separated, tripDur in days.
 */
public class NoteInfo {
    private String noteId;
    private long iid;
    /**
     * rid and tripDur are boxed, so they are null when the answer leaves them out. iid and
     * readNum, by contrast, default to 0.
     */
    private Long rid;
    private String title;
    private String desc;
    private String image;
    private String content;
    private String tags;
    private Integer tripDur;
    private int readNum;
    private String nickname;
    private String imgPath;

    public String getNoteId() {
        return noteId;
    }

    public long getIid() {
        return iid;
    }

    public Long getRid() {
        return rid;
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

    public String getContent() {
        return content;
    }

    public String getTags() {
        return tags;
    }

    public Integer getTripDur() {
        return tripDur;
    }

    public int getReadNum() {
        return readNum;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgPath() {
        return imgPath;
    }
}
