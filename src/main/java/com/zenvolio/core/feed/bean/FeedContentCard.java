/*
 * Holds a card feed's content JSON as parsed with JsonUtils.codec in FeedShareHelper.toCard.
 * There, text becomes the shared description unless it is null or empty, in which case title takes
 * its place, and image replaces the sender's avatar as the picture.
 */
package com.zenvolio.core.feed.bean;

/**
 * The content of a card feed (type 8): the text written over it and the card shared (its type,
 * title, description, image and the click action as JSON, as a CommonCard holds them).
 */
public class FeedContentCard {
    private String text;
    private int type;
    private String title;
    private String descr;
    private String image;
    /**
     * Kept as an unparsed JSON string; the share helper does not read it and builds its own click
     * JSON.
     */
    private String click;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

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

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }
}
