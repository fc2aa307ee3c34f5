/*
 * Lets a comment's links react to taps without the text view swallowing the row's touches.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenvolio.emojilibrary.view.EmojiconTextView;

/**
 * A comment's text (emoji drawn) inside a list row: a tap on a clickable span of the text is
 * handled here, any other touch goes on to the row, so the row's click and long-press still work.
 */
public class CommentTextViewFixTouchConsume extends EmojiconTextView {

    public CommentTextViewFixTouchConsume(Context context) {
        super(context);
    }

    public CommentTextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClickableSpan span = spanAt(event);
        if (span == null) {
            // Returning false on ACTION_DOWN tells the parent this view wants no more of the
            // gesture, so the row receives it and its click and long press still work.
            return false;
        }
        // The span fires on ACTION_UP only, and only if the finger is still over a clickable span
        // at that moment.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            span.onClick(this);
        }
        return true;
    }

    private ClickableSpan spanAt(MotionEvent event) {
        CharSequence text = getText();
        Layout layout = getLayout();
        // Plain text, or a view not yet laid out, has no span to hit.
        if (!(text instanceof Spanned) || layout == null) {
            return null;
        }
        // Converts the touch point to layout coordinates by removing the padding and adding the
        // scroll.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
        // When several spans cover the offset, the first one returned is used.
        return spans.length > 0 ? spans[0] : null;
    }
}
