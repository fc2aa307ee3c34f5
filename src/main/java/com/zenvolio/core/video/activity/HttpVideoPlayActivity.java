/*
 * Hosts a single video player fragment inside the title bar activity, built from the intent's
 * path, thumbnail URL, video length and hidden-share extras.
 */
package com.zenvolio.core.video.activity;

import android.os.Bundle;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.video.livelist.VideoPlayFragment;

public class HttpVideoPlayActivity extends TitleBarActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_other);
        setContentVisible(false);
        // Missing extras come through as null strings, a length of 0 and a share option that is
        // not hidden; the fixed true, false and null arguments go to the fragment factory
        // unchanged.
        VideoPlayFragment videoPlayFragment = VideoPlayFragment.newInstance(getIntent().getStringExtra("path"),
                getIntent().getStringExtra("thumbUrl"), true, false, null, true, true,getIntent().getLongExtra("video_length",0),getIntent().getBooleanExtra("is_hidden_share",false));
        // The player is registered under the tag "video_play", so it can later be found by that
        // tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.video_play_fl, videoPlayFragment, "video_play").commit();
    }
}
