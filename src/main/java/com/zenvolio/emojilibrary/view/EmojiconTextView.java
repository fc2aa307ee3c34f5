/*
 * A TextView subclass that only passes its constructors through to TextView and adds no behaviour.
 * The two- and three-argument forms are the ones layout inflation and styled subclasses call.
 */
package com.zenvolio.emojilibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows text with emoji (names, titles, comments). Emoji are plain Unicode characters drawn by the
 * system font, so it is a TextView as it is.
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
