/*
 * Holds one banner row as plain mutable fields with no logic; content is kept as an unchecked
 * String.
 */
package com.zenvolio.core.database.bean;

/**
 * One cached banner of a role's module tab, kept whole as JSON in content. The id is the
 * banner's server id.
 */
public class LocalArticleBanner {
    private Long id;
    private long roleid;
    /**
     * An int, whereas LocalArticle stores its moduleId as a long, so passing that value here needs
     * a narrowing cast.
     */
    private int moduleid;
    private String content;

    public LocalArticleBanner() {
    }

    public LocalArticleBanner(Long id) {
        this.id = id;
    }

    /**
     * id (Long) and roleid (long) still compile when swapped, because of boxing and unboxing.
     */
    public LocalArticleBanner(Long id, long roleid, int moduleid, String content) {
        this.id = id;
        this.roleid = roleid;
        this.moduleid = moduleid;
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public Long getId() {
        return this.id;
    }

    public int getModuleid() {
        return this.moduleid;
    }

    public long getRoleid() {
        return this.roleid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setModuleid(int moduleid) {
        this.moduleid = moduleid;
    }

    public void setRoleid(long roleid) {
        this.roleid = roleid;
    }
}
