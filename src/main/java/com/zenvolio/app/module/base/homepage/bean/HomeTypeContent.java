/*
 * Holds one home page block: HomeAdapter switches on type to choose its rows, BaseHolder shows the
 * title and tail, and the holders read content, flows, percent and slide.
 */
package com.zenvolio.app.module.base.homepage.bean;

import com.zenvolio.app.module.outdoors.bean.OutDoorFlowDetails;

import java.util.List;

/**
 * One block of the home page: its type picks the holder (see HomeAdapter), with an optional
 * title, a tail ("more" link) and the items it shows.
 */
public class HomeTypeContent {
    /**
     * Block types not handled in HomeAdapter.addRows produce no rows.
     */
    private int type;
    private String title;
    private boolean slide;
    /** Height of the ad pager as a fraction of its width. */
    private float percent;
    /**
     * Shown only when non-null with a non-empty desc; tapping it dispatches its action.
     */
    private HomeItemContent tail;
    /**
     * May be null; the adapters treat null as an empty list.
     */
    private List<HomeItemContent> content;
    /** The entries of an outdoor block (type 11). */
    private List<OutDoorFlowDetails> flows;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSlide() {
        return slide;
    }

    public float getPercent() {
        return percent;
    }

    public HomeItemContent getTail() {
        return tail;
    }

    public List<HomeItemContent> getContent() {
        return content;
    }

    public void setContent(List<HomeItemContent> content) {
        this.content = content;
    }

    public List<OutDoorFlowDetails> getFlows() {
        return flows;
    }
}
