/*
 * Parsed from a type-1 feed's content JSON; the share helper reads only its text.
 */
package com.zenvolio.core.feed.bean;

/**
 * The content of a text feed (type 1).
 */
public class FeedContentText {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
