/*
 * Holder for one article comment notice: a nullable id, the role it belongs to and a read flag,
 * with nothing beyond accessors.
 */
package com.zenvolio.core.database.bean;

/**
 * A comment notice on an article, kept per role until it is read.
 */
public class ArticleCommentNotify {
    /**
     * Boxed, so it is null until set, as after the no-argument constructor.
     */
    private Long id;
    private long rid;
    /**
     * false for a notice built without it, until setIsRead changes it.
     */
    private boolean isRead;

    public ArticleCommentNotify() {
    }

    public ArticleCommentNotify(Long id) {
        this.id = id;
    }

    public ArticleCommentNotify(Long id, long rid, boolean isRead) {
        this.id = id;
        this.rid = rid;
        this.isRead = isRead;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIsRead() {
        return this.isRead;
    }

    public long getRid() {
        return this.rid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }
}
