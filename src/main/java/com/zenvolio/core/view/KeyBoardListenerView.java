/*
 * Infers soft keyboard visibility from this layout's height changes in onSizeChanged. A
 * keyboardShown flag makes each open and each close report once. This works only when the window
 * resizes for the keyboard, and no tracking happens while no listener is set.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A screen's root that tells when the soft keyboard opens (the root shrinks by more than a
 * quarter of the screen: onKeyboardShown) and when it closes again (onKeyboardHidden).
 */
public class KeyBoardListenerView extends RelativeLayout {

    public interface KeyBoardListener {
        /** The keyboard opened. */
        void onKeyboardShown();

        /** The keyboard closed. */
        void onKeyboardHidden();
    }

    private KeyBoardListener listener;
    private boolean keyboardShown;

    public KeyBoardListenerView(Context context) {
        super(context);
    }

    public KeyBoardListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyBoardListener(KeyBoardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first size pass (old height 0) is ignored, and so is any change while no listener is
        // set. In both cases keyboardShown is not updated.
        if (oldh == 0 || listener == null) {
            return;
        }
        // Example: on a 2000 px tall screen the threshold is 500 px. Shrinking from 1800 to 1100
        // counts as opening; shrinking by 300 px does not.
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        if (!keyboardShown && oldh - h > threshold) {
            keyboardShown = true;
            listener.onKeyboardShown();
        } else if (keyboardShown && h - oldh > threshold) {
            keyboardShown = false;
            listener.onKeyboardHidden();
        }
    }
}
