/*
 * An EditText subclass that only passes its constructors through to EditText and adds no
 * behaviour. The two- and three-argument forms are the ones layout inflation and styled subclasses
 * call.
 */
package com.zenvolio.emojilibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text input for text with emoji. Emoji are plain Unicode characters drawn by the system font, so
 * it is an EditText as it is; EmojiconHelper.input and backspace edit it from the emoji keyboard.
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
