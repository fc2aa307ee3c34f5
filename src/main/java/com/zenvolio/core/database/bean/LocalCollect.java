/*
 * Pairs an item's id with a role's rid and nothing else, as plain mutable fields.
 */
package com.zenvolio.core.database.bean;

/**
 * A collected (favourited) item of a role; id is the item's server id.
 */
public class LocalCollect {
    private Long id;
    private long rid;

    public LocalCollect() {
    }

    public LocalCollect(Long id) {
        this.id = id;
    }

    /**
     * id (Long) and rid (long) box and unbox into each other, so swapped arguments compile.
     */
    public LocalCollect(Long id, long rid) {
        this.id = id;
        this.rid = rid;
    }

    public Long getId() {
        return this.id;
    }

    public long getRid() {
        return this.rid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }
}
