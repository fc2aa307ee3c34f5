/*
 * Plain data holder with a getter and setter per field. Both list screens read it: the bought list
 * uses url, dur and buyTime, and the follow list uses itemCount and followTime.
 */
package com.zenvolio.app.module.base.video.bean;

/**
 * A charged short video (a series of paid items, or one bought item): its title, cover and price
 * (in yuan); a bought item also carries its video url, length (seconds) and when it was bought,
 * a followed series how many items it has and when it was followed.
 */
public class ChargeVideo {
    /**
     * Serves as the list adapter's item id.
     */
    private long id;
    private String title;
    private String cover;
    /**
     * Printed as a double after "¥", so 9.9 shows as 9.9 and 10 as 10.0.
     */
    private double price;
    private String url;
    /**
     * Passed to AppUtils.playVideo together with the url and the cover.
     */
    private long dur;
    private int itemCount;
    /**
     * Formatted by TimeUtil.formatDateTime in the bought list; followTime goes through
     * TimeUtil.formatDate instead.
     */
    private long buyTime;
    private long followTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDur() {
        return dur;
    }

    public void setDur(long dur) {
        this.dur = dur;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public long getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(long buyTime) {
        this.buyTime = buyTime;
    }

    public long getFollowTime() {
        return followTime;
    }

    public void setFollowTime(long followTime) {
        this.followTime = followTime;
    }
}
