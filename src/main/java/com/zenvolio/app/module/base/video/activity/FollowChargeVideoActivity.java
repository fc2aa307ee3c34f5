/*
 * Follow list built on ChargeVideoListActivity: it sets the title, uses the follow-list endpoint
 * and keeps the base class's no-op tap.
 */
package com.zenvolio.app.module.base.video.activity;

import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.module.base.video.bean.ChargeVideo;
import com.zenvolio.core.log.TimeUtil;

/**
 * The charged video series the role follows (the "me" menu, item 13), newest follow first.
 */
public class FollowChargeVideoActivity extends ChargeVideoListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.charge_video_follow_title));
    }

    @Override
    protected String getListUrl() {
        return ApiUrls.svideoFollowListUrl;
    }

    @Override
    protected String describe(ChargeVideo video) {
        // For 12 items at a price of 30.0 the line reads "12个视频  ¥30.0  ", then the follow date
        // from TimeUtil.formatDate, then "关注".
        return video.getItemCount() + "个视频  ¥" + video.getPrice() + "  " + TimeUtil.formatDate(video.getFollowTime()) + "关注";
    }
}
