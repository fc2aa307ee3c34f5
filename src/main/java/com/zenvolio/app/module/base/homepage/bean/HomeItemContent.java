/*
 * Holds one entry of a home page block as filled from the server response. Only title, desc, image
 * and action have setters here; the other fields are read through getters only. desc is also the
 * text used for a stats slot and for a block's tail bar.
 */
package com.zenvolio.app.module.base.homepage.bean;

import com.zenvolio.core.bean.OperateAction;

/**
 * One entry of a home page block: a banner page, a grid cell, an activity row or a note card.
 * Tapping it dispatches its action.
 */
public class HomeItemContent {
    private String title;
    private String desc;
    private String image;
    private int contentType;
    private String formatStartTime;
    private String costv2;
    /**
     * The action that ActionDispatcher runs when the entry is tapped.
     */
    private OperateAction action;
    private String leaderHead;
    private String leaderName;
    private long leaderRid;
    private String leaderLabel;
    private boolean praise;
    private int praiseNum;
    private long iid;
    private String iname;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getContentType() {
        return contentType;
    }

    public String getFormatStartTime() {
        return formatStartTime;
    }

    public String getCostv2() {
        return costv2;
    }

    public OperateAction getAction() {
        return action;
    }

    public void setAction(OperateAction action) {
        this.action = action;
    }

    public String getLeaderHead() {
        return leaderHead;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public long getLeaderRid() {
        return leaderRid;
    }

    public String getLeaderLabel() {
        return leaderLabel;
    }

    public boolean isPraise() {
        return praise;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public long getIid() {
        return iid;
    }

    public String getIname() {
        return iname;
    }
}
