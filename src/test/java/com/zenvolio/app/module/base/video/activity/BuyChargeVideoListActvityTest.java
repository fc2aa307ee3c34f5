/*
 * Checks the bought charged videos list against the test backend. A purchase is seeded for the
 * logged-in role, then the list screen is opened and its single row is compared with the item and
 * the stored purchase time. A tap on the row is expected to start the HTTP player with the item's
 * url and length, and with sharing hidden.
 */
package com.zenvolio.app.module.base.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.video.activity.HttpVideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.VideoEndpoints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The "me" menu's bought charged videos (item 14): a tap plays one. */
@RunWith(RobolectricTestRunner.class)
public class BuyChargeVideoListActvityTest {

    @Test
    public void aBoughtVideoShowsItsPriceAndTimeAndATapPlaysItWithoutSharing() {
        BackendServer backend = AppRun.backend();
        long me = AppRun.login(backend, "anna").getId();
        VideoEndpoints.Data videos = backend.getState().videos;
        VideoEndpoints.ChargeSeries s = videos.addChargeSeries(1001, "登山课", "", 9.9);
        VideoEndpoints.ChargeItem bought = videos.addChargeItem(s.id, "第一课", "", 1.5, "http://yun.zenvolio.test/1.mp4", 75);
        // Seeding happens before the screen opens, so the list's first load can already include
        // the purchase.
        videos.recordPurchase(me, bought.id);

        Activity a = AppRun.open(BuyChargeVideoListActvity.class);
        ListView list = (ListView) a.findViewById(R.id.lv_videos);
        AppRun.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("第一课", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The expected text uses the time the backend recorded, so no clock is guessed: price 1.5
        // gives "¥1.5  " (two spaces), then the formatted time, then 购买.
        long at = videos.purchases.get(me).get(bought.id);
        assertEquals("¥1.5  " + TimeUtil.formatDateTime(at) + "购买", ((TextView) row.findViewById(R.id.tv_info)).getText().toString());

        // The third argument is the row id given to the item click listener, here the bought
        // item's id.
        list.performItemClick(row, 0, bought.id);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(HttpVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(bought.url, play.getStringExtra("path"));
        assertEquals(75, play.getLongExtra("video_length", 0));
        // The default is false, so this holds only if the intent really carries is_hidden_share as
        // true.
        assertTrue(play.getBooleanExtra("is_hidden_share", false));
    }
}
