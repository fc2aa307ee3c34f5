package com.zenvolio.app.module.outdoors.bean;

/**
 * A safety phrase: the word and what it means.
 */
public class SosWord {
    private String word;
    private String value;

    public String getWord() {
        return word;
    }

    public String getValue() {
        return value;
    }
}
