/*
 * Only getters and setters. It carries the same aid and p pair as OperateAction, plus the text and
 * image shown on the card, so what a tap does is described by those two fields. Any field left
 * unset stays null or 0.
 */
package com.zenvolio.core.bean;

/**
 * An operation card sent in chat: its title, description, image, the action id (aid) and the action's parameter (p, e.g. a link).
 */
public class OperateCard {
    private String title;
    private String desc;
    private String imgUrl;
    private int aid;
    private String p;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
