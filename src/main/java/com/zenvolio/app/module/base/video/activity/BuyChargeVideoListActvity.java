/*
 * Reuses ChargeVideoListActivity for bought videos. It sets the title, points the list at the
 * buy-records endpoint, writes each row's price and buy time, and plays a tapped video.
 */
package com.zenvolio.app.module.base.video.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.module.base.video.bean.ChargeVideo;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.TimeUtil;

/**
 * The charged videos the role bought (the "me" menu, item 14), newest first; a tap plays one.
 */
public class BuyChargeVideoListActvity extends ChargeVideoListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.charge_video_buy_title));
    }

    @Override
    protected String getListUrl() {
        return ApiUrls.svideoBuyRecordsUrl;
    }

    @Override
    protected String describe(ChargeVideo video) {
        // For a price of 9.9 the line reads "¥9.9  ", then the buy time from
        // TimeUtil.formatDateTime, then "购买".
        return "¥" + video.getPrice() + "  " + TimeUtil.formatDateTime(video.getBuyTime()) + "购买";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChargeVideo video = videos.get(position);
        // A video without a url is ignored on tap; otherwise AppUtils.playVideo gets its url,
        // cover and length.
        if (!TextUtils.isEmpty(video.getUrl())) {
            AppUtils.playVideo(this, video.getUrl(), video.getCover(), video.getDur(), true);
        }
    }
}
