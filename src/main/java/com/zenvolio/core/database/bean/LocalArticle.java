/*
 * Holds one cached article row as plain mutable fields with no parsing; content is stored and
 * returned as a String, and nothing here checks that it is valid JSON.
 */
package com.zenvolio.core.database.bean;

/**
 * One cached article of a role's module tab, kept whole as JSON in content.
 */
public class LocalArticle {
    /**
     * Boxed and null after the no-argument constructor.
     */
    private Long id;
    private long myroleid;
    private long moduleId;
    private String content;

    public LocalArticle() {
    }

    public LocalArticle(Long id) {
        this.id = id;
    }

    /**
     * myroleid and moduleId are both longs, so swapping them compiles and files the article under
     * the wrong tab.
     */
    public LocalArticle(Long id, long myroleid, long moduleId, String content) {
        this.id = id;
        this.myroleid = myroleid;
        this.moduleId = moduleId;
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public Long getId() {
        return this.id;
    }

    public long getModuleId() {
        return this.moduleId;
    }

    public long getMyroleid() {
        return this.myroleid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setMyroleid(long myroleid) {
        this.myroleid = myroleid;
    }
}
