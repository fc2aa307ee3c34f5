/*
 * Shows the video at the "video_path" intent extra in a preview fragment under a dark title bar.
 * Tapping choose returns the launching intent with RESULT_OK.
 */
package com.zenvolio.core.video.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.video.livelist.VideoPreviewFragment;

public class VideoPreviewActivity extends TitleBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window status-bar color can only be set from API 21; the base-class setter is called
        // on every version.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.navigation_bg_dark));
        }
        setStatusBarColor(getResources().getColor(R.color.navigation_bg_dark));
        setContentView(R.layout.activity_video_preview);
        setTitle("");
        showLeftText("");
        setTopBarColor(getResources().getColor(R.color.navigation_bg_dark));
        findViewById(R.id.chooseBtn).setOnClickListener(this);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, which avoids a second copy.
        if (savedInstanceState == null) {
            VideoPreviewFragment fragment = VideoPreviewFragment.newInstance(getIntent().getStringExtra("video_path"), null, false, false);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.videoContainer, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chooseBtn) {
            // Returning the launching intent hands video_path back to the caller.
            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            super.onClick(v);
        }
    }
}
