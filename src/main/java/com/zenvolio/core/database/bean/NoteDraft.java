/*
 * Plain data holder for one draft row: a nullable boxed id plus a primitive uid and sortKey.
 * Values go in through the constructors or setters and come back unchanged, with no checks.
 */
package com.zenvolio.core.database.bean;

/**
 * A draft note of a user, listed by sortKey.
 */
public class NoteDraft {
    private Long id;
    private long uid;
    private long sortKey;

    public NoteDraft() {
    }

    /**
     * Sets only the id; uid and sortKey stay 0.
     */
    public NoteDraft(Long id) {
        this.id = id;
    }

    public NoteDraft(Long id, long uid, long sortKey) {
        this.id = id;
        this.uid = uid;
        this.sortKey = sortKey;
    }

    public Long getId() {
        return this.id;
    }

    public long getSortKey() {
        return this.sortKey;
    }

    public long getUid() {
        return this.uid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSortKey(long sortKey) {
        this.sortKey = sortKey;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
