/*
 * Holds one avatar row as plain mutable fields. content is stored as an unchecked String, and uid
 * defaults to 0 when unset.
 */
package com.zenvolio.core.database.bean;

/**
 * One cached avatar of the signed-in user, kept whole as JSON in content.
 */
public class LocalAvatar {
    private Long id;
    private long uid;
    private String content;

    public LocalAvatar() {
    }

    public LocalAvatar(Long id) {
        this.id = id;
    }

    /**
     * id (Long) and uid (long) box and unbox into each other, so swapping them still compiles.
     */
    public LocalAvatar(Long id, long uid, String content) {
        this.id = id;
        this.uid = uid;
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public Long getId() {
        return this.id;
    }

    public long getUid() {
        return this.uid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
