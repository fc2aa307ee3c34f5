/*
 * Parsed from a type-2 feed's content JSON; the share helper takes images[0] as the card picture
 * only when the array is non-null and non-empty.
 */
package com.zenvolio.core.feed.bean;

/**
 * The content of an image feed (type 2): its text and the images' URLs.
 */
public class FeedContentImage {
    private String text;
    private String[] images;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }
}
