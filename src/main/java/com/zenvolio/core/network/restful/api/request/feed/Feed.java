/*
 * Mutable feed record with a getter and setter per field. feedContent and location stay raw JSON
 * strings that the caller parses. feedContent must be read as the content class matching feedType,
 * so the two are only meaningful together.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

/**
 * A post in the feeds: its type (1 text, 2 images, 3 video, 8 card) with the matching content as
 * JSON in feedContent (core.feed.bean.FeedContentText/Image/Video/Card), its sender, time and
 * place (a Location as JSON), and its counts. praiseByMe tells whether the calling role liked it;
 * roles are the roles that liked it, newest first.
 */
public class Feed {
    private long feedId;
    private int feedType;
    /**
     * Parse with the content type chosen by feedType; a text feed's JSON read as an image feed
     * gives wrong or empty fields.
     */
    private String feedContent;
    private long senderId;
    private String senderName;
    private String senderImg;
    private int senderSex;
    private String senderLabel;
    private long feedTime;
    /**
     * JSON text of a Location, not parsed here.
     */
    private String location;
    /**
     * Number of comments on the feed, a plain int that reads 0 when absent.
     */
    private int relpyNum;
    private int praiseNum;
    /**
     * Change together with praiseNum when liking locally, or the flag and the count disagree.
     */
    private boolean praiseByMe;
    /**
     * Null when the reply carried no likers.
     */
    private List<UserRole> roles;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public String getFeedContent() {
        return feedContent;
    }

    public void setFeedContent(String feedContent) {
        this.feedContent = feedContent;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderImg() {
        return senderImg;
    }

    public void setSenderImg(String senderImg) {
        this.senderImg = senderImg;
    }

    public int getSenderSex() {
        return senderSex;
    }

    public void setSenderSex(int senderSex) {
        this.senderSex = senderSex;
    }

    public String getSenderLabel() {
        return senderLabel;
    }

    public void setSenderLabel(String senderLabel) {
        this.senderLabel = senderLabel;
    }

    public long getFeedTime() {
        return feedTime;
    }

    public void setFeedTime(long feedTime) {
        this.feedTime = feedTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getRelpyNum() {
        return relpyNum;
    }

    public void setRelpyNum(int relpyNum) {
        this.relpyNum = relpyNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public boolean isPraiseByMe() {
        return praiseByMe;
    }

    public void setPraiseByMe(boolean praiseByMe) {
        this.praiseByMe = praiseByMe;
    }

    public List<UserRole> getRoles() {
        return roles;
    }

    public void setRoles(List<UserRole> roles) {
        // Stores the given list itself, not a copy, so later changes to that list show here.
        this.roles = roles;
    }
}
