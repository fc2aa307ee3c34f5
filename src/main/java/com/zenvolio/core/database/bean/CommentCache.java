/*
 * Holder pairing a draft comment's text with its owner role, target and type, plus a nullable id;
 * it has no logic beyond its accessors.
 */
package com.zenvolio.core.database.bean;

/**
 * Unsent comment text kept for a (roleId, targetId, type) triple.
 */
public class CommentCache {
    /**
     * Boxed, so it is null until set, as after the no-argument constructor.
     */
    private Long id;
    private long roleId;
    private long targetId;
    private int type;
    /**
     * Nothing here trims, limits or checks the text; null or empty content is kept as given.
     */
    private String content;

    public CommentCache() {
    }

    public CommentCache(Long id) {
        this.id = id;
    }

    public CommentCache(Long id, long roleId, long targetId, int type, String content) {
        this.id = id;
        this.roleId = roleId;
        this.targetId = targetId;
        this.type = type;
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public Long getId() {
        return this.id;
    }

    public long getRoleId() {
        return this.roleId;
    }

    public long getTargetId() {
        return this.targetId;
    }

    public int getType() {
        return this.type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
