/*
 * Holds one member row as plain mutable fields. autoId, cid and id are independent values, and
 * content is an unchecked String.
 */
package com.zenvolio.core.database.bean;

/**
 * A member of a club, kept whole as JSON in content. id is the member's role id and cid the
 * club id; autoId is the row key.
 */
public class LocalClubMember {
    /**
     * Boxed, unlike cid and id, so only it can be null.
     */
    private Long autoId;
    private long cid;
    private long id;
    private String content;

    public LocalClubMember() {
    }

    public LocalClubMember(Long autoId) {
        this.autoId = autoId;
    }

    /**
     * autoId (Long) accepts a long by boxing, and cid and id are both longs, so the first three
     * arguments can be misordered without a compile error.
     */
    public LocalClubMember(Long autoId, long cid, long id, String content) {
        this.autoId = autoId;
        this.cid = cid;
        this.id = id;
        this.content = content;
    }

    public Long getAutoId() {
        return this.autoId;
    }

    public long getCid() {
        return this.cid;
    }

    public String getContent() {
        return this.content;
    }

    public long getId() {
        return this.id;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }
}
