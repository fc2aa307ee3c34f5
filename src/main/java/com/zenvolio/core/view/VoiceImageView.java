/*
 * Maps playback onto the view's selected state: startPlaying and stopPlaying only set or clear it,
 * and the drawable's state list decides what is shown. No timer is held here, so the caller must
 * call stopPlaying when the clip ends.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The speaker icon of a voice clip. While the clip plays the view is selected, so a selector
 * drawable shows its playing state; stopping returns it to the idle state.
 */
public class VoiceImageView extends ImageView {

    public VoiceImageView(Context context) {
        super(context);
    }

    public VoiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startPlaying() {
        setSelected(true);
    }

    public void stopPlaying() {
        setSelected(false);
    }
}
