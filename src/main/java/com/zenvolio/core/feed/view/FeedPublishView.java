/*
 * Shows a full-size overlay of three publish choices and reports the tapped one through
 * PublishClickListener. One onClick handles both the choice views and the overlay itself. It
 * always hides the menu first and then dispatches by view id, so a tap on the background matches
 * no id and only closes the menu.
 */
package com.zenvolio.core.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvolio.core.R;

/**
 * The publish menu over a feed list: text, photos or video. It starts hidden; a choice hides it
 * and goes to the listener, and a tap beside the choices only hides it.
 */
public class FeedPublishView extends FrameLayout implements View.OnClickListener {

    private PublishClickListener listener;

    public interface PublishClickListener {
        /** Publish text. */
        void publishText();

        /** Publish photos (pick them first). */
        void pickPhotos();

        /** Publish a video (pick it first). */
        void pickVideo();
    }

    public FeedPublishView(Context context) {
        this(context, null);
    }

    public FeedPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_feed_publish, this, true);
        findViewById(R.id.tvPublishText).setOnClickListener(this);
        findViewById(R.id.tvPublishPhoto).setOnClickListener(this);
        findViewById(R.id.tvPublishVideo).setOnClickListener(this);
        // Listening on the frame itself is what makes a tap outside the three choices close the
        // menu.
        setOnClickListener(this);
        setVisibility(GONE);
    }

    public void setOnItemClick(PublishClickListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Hiding comes before the listener check, so the menu closes even when no listener is set.
        hide();
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tvPublishText) {
            listener.publishText();
        } else if (id == R.id.tvPublishPhoto) {
            listener.pickPhotos();
        } else if (id == R.id.tvPublishVideo) {
            listener.pickVideo();
        }
    }
}
