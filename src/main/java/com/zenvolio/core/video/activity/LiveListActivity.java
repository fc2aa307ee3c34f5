/*
 * Shows the live video list under a title bar. The right-hand title button opens the live
 * recorder, but only when the role found for this app id passes the publishing permission check.
 */
package com.zenvolio.core.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.video.livelist.LiveVideoListFragment;
import com.zenvolio.core.video.live.LiveRecorderActivity;

/**
 * 视频直播页
 */
public class LiveListActivity extends TitleBarActivity {

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        // permission 4 allows publishing a live video
        if(AppUtils.checkPermission(BaseApplication.findUserRole(appId), 4)){
            startActivity(new Intent(this, LiveRecorderActivity.class));
        }else{
            // Without the permission, the recorder is not opened and a tip asks the user to
            // contact an administrator.
            AppUtils.showTip(this,"没有发布直播的权限，请联系管理员。");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("视频直播");
        setRightIcon(R.drawable.appbar_publish_selector);
        LiveVideoListFragment fragment = new LiveVideoListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        // The first data load is posted 300 ms later rather than called directly, because commit()
        // only schedules the transaction and the fragment may not be attached yet.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.onInitData(null);
            }
        }, 300);
    }
}
