/*
 * Tracks keyboard visibility from onLayout. The first layout records the full height and reports
 * KEYBOARD_STATE_INIT; later layouts compare the current height with the tallest seen. The
 * hasKeyboard flag makes SHOW and HIDE alternate, so each is reported once per change to the
 * listener, if one is set.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A root layout that tells when the soft keyboard shows or hides, judged by its own height
 * shrinking or growing back (the window resizes for the keyboard).
 */
public class KeyboardLayout extends RelativeLayout {
    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_INIT = -1;

    private boolean hasInit;
    private boolean hasKeyboard;
    private int fullHeight;
    private OnKeyboardStateListener listener;

    public interface OnKeyboardStateListener {
        void onStateChanged(int state);
    }

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnkbdStateListener(OnKeyboardStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int height = b - t;
        // INIT fires during the first layout, so a listener set after that never receives it.
        if (!hasInit) {
            hasInit = true;
            fullHeight = height;
            notifyState(KEYBOARD_STATE_INIT);
            return;
        }
        // fullHeight only grows, so a taller layout becomes the new reference, and any height
        // below it, even by one pixel, counts as a shown keyboard. Example: full 1800, a layout of
        // 1100 reports SHOW, and back at 1800 it reports HIDE.
        fullHeight = Math.max(fullHeight, height);
        if (!hasKeyboard && height < fullHeight) {
            hasKeyboard = true;
            notifyState(KEYBOARD_STATE_SHOW);
        } else if (hasKeyboard && height >= fullHeight) {
            hasKeyboard = false;
            notifyState(KEYBOARD_STATE_HIDE);
        }
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }
}
