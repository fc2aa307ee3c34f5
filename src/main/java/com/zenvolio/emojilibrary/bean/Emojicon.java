/*
 * Holds one emoji as a String. fromCodePoint builds it from a single code point, which takes two
 * chars above U+FFFF (U+1F600 gives length 2), and toString returns that same String.
 */
package com.zenvolio.emojilibrary.bean;

/**
 * One emoji of the keyboard, held as the characters that are put into the text.
 */
public class Emojicon {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }

    /**
     * The emoji itself, which is what the keyboard grid shows in each cell.
     */
    @Override
    public String toString() {
        return emoji;
    }
}
