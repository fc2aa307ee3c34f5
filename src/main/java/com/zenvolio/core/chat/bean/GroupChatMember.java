/*
 * A Serializable bean with plain getters and setters, so a list of members can be put into an
 * intent extra and read back.
 */
package com.zenvolio.core.chat.bean;

import java.io.Serializable;

/**
 * A member of a group chat: its role id, nickname and avatar. It travels in intents as part of a
 * Serializable list.
 */
public class GroupChatMember implements Serializable {
    /**
     * Fixed, so that instances written before a compatible field change still deserialize.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String nickname;
    private String imgPath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
