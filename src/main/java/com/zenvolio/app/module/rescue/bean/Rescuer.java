/*
 * Describes a member the centre can pick, with the ids id and rid plus the nickname, avatar path
 * and label used to group the list. All fields are read-only.
 */
package com.zenvolio.app.module.rescue.bean;

/**
 * A rescue team member the dispatch centre can pick, grouped by label.
 */
public class Rescuer {
    private long id;
    private long rid;
    private String nickname;
    private String imgPath;
    private String label;

    public long getId() {
        return id;
    }

    public long getRid() {
        return rid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getLabel() {
        return label;
    }
}
