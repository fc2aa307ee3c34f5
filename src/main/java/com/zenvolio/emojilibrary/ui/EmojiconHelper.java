/*
 * Static helpers that edit an EditText's Editable for the emoji keyboard. input replaces the
 * selection with the emoji's chars; backspace removes the selection or walks back over one whole
 * emoji. backspace finds where that emoji starts through emojiStart, which calls baseStart once
 * for each piece of a joined sequence, and baseStart uses isModifier to step over modifiers. Both
 * edits treat a negative selection as a cursor at the end of the text.
 */
package com.zenvolio.emojilibrary.ui;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.zenvolio.emojilibrary.bean.Emojicon;

/**
 * Entry points of the emoji keyboard for a screen with a text input: the keyboard fragment, and the
 * two edits its keys stand for.
 */
public class EmojiconHelper {

    private static final int ZERO_WIDTH_JOINER = 0x200D;

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    private EmojiconHelper() {
    }

    /**
     * A new emoji keyboard. It draws every emoji as text in the system font, so useSystemDefault
     * (the original library's switch between that and its own images; every caller passes false)
     * changes nothing.
     */
    public static Fragment newInstance(boolean useSystemDefault) {
        return new EmojiconsFragment();
    }

    /**
     * Puts the emoji in place of the selection, or at the cursor, and puts the cursor after it.
     * Without a cursor it is added at the end.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            start = end = text.length();
        }
        String emoji = emojicon.getEmoji();
        // The selection ends can come in either order; min and max give the range, so start 5 and
        // end 2 replace chars 2 to 5.
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
        // The cursor is counted in UTF-16 units: an emoji from U+1F600 is 2 chars, so a cursor at
        // 2 moves to 4.
        editText.setSelection(Math.min(start, end) + emoji.length());
    }

    /**
     * Deletes the selection or, without one, the character or emoji before the cursor. An emoji
     * goes as a whole: with its skin tone or variation selector, and all the parts of a sequence
     * joined with U+200D (a family, a profession).
     */
    public static void backspace(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            start = end = text.length();
        }
        // A selection is deleted as it stands, with no grouping by emoji; the end > 0 test keeps
        // emojiStart's precondition and makes backspace at position 0 do nothing.
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (end > 0) {
            text.delete(emojiStart(text, end), end);
        }
    }

    /**
     * Start of the character or emoji that ends at end (end > 0).
     */
    private static int emojiStart(CharSequence text, int end) {
        int start = baseStart(text, end);
        // Each joiner before the current piece pulls in the piece before it. For "A" + U+1F468 +
        // U+200D + U+1F467 (length 6, end 6): baseStart gives 4; the char before 4 is the joiner,
        // so baseStart(3) gives 1; 'A' is no joiner, so chars 1 to 6 go and "A" is left.
        while (start > 0 && Character.codePointBefore(text, start) == ZERO_WIDTH_JOINER) {
            int joinerStart = start - 1;
            // A joiner at index 0 has nothing before it, and Character.codePointBefore rejects
            // index 0, so the deletion runs to the start.
            if (joinerStart == 0) {
                return 0;
            }
            start = baseStart(text, joinerStart);
        }
        return start;
    }

    /**
     * Start of the code point before end, with the modifiers that follow it counted as its part.
     */
    private static int baseStart(CharSequence text, int end) {
        int codePoint = Character.codePointBefore(text, end);
        int start = end - Character.charCount(codePoint);
        // Thumbs up U+1F44D plus skin tone U+1F3FB, end 4: the tone gives start 2, it is a
        // modifier, so the step back over the thumb gives 0. start > 0 stops a lone modifier at
        // the start of the text from reading before index 0.
        while (isModifier(codePoint) && start > 0) {
            codePoint = Character.codePointBefore(text, start);
            start -= Character.charCount(codePoint);
        }
        return start;
    }

    /**
     * Variation selectors, the keycap mark and skin tones, which only change the code point before
     * them.
     */
    private static boolean isModifier(int codePoint) {
        return codePoint == 0xFE0E || codePoint == 0xFE0F || codePoint == 0x20E3
                || (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF);
    }
}
