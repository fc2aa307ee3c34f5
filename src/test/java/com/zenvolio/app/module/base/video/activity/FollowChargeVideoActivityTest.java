/*
 * Checks the followed charged series list: two series are seeded and followed in order, then the
 * list screen must show both, newest follow first, under its title. The older series' row carries
 * its item count, price and follow date.
 */
package com.zenvolio.app.module.base.video.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.core.log.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.VideoEndpoints;

import static org.junit.Assert.*;

/** The "me" menu's followed charged video series (item 13). */
@RunWith(RobolectricTestRunner.class)
public class FollowChargeVideoActivityTest {

    /**
     * Reads the text of one view inside a row built by the adapter.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theSeriesIFollowNewestFirstWithTheirCountAndPrice() {
        BackendServer backend = AppRun.backend();
        long me = AppRun.login(backend, "anna").getId();
        VideoEndpoints.Data videos = backend.getState().videos;
        VideoEndpoints.ChargeSeries hiking = videos.addChargeSeries(1001, "登山课", "", 9.9);
        // Two items are added to hiking only, so its row must count "2个视频", while camping has
        // none.
        videos.addChargeItem(hiking.id, "第一课", "", 1.0, "http://yun.zenvolio.test/1.mp4", 60);
        videos.addChargeItem(hiking.id, "第二课", "", 1.0, "http://yun.zenvolio.test/2.mp4", 60);
        VideoEndpoints.ChargeSeries camping = videos.addChargeSeries(1001, "露营课", "", 19.0);
        videos.followChargeSeries(me, hiking.id);
        // Camping is followed after hiking, so newest first puts camping at position 0 and hiking
        // at position 1.
        videos.followChargeSeries(me, camping.id);

        Activity a = AppRun.open(FollowChargeVideoActivity.class);
        ListView list = (ListView) a.findViewById(R.id.lv_videos);
        // The adapter fills after a backend reply, so rows are built only once both series are
        // counted.
        AppRun.waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(AppRun.texts(a).contains("关注的收费视频"));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("露营课", text(first, R.id.tv_title));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("登山课", text(second, R.id.tv_title));
        long followed = videos.seriesFollows.get(me).get(hiking.id);
        // The follow time is read back from the backend and given as a date only: "2个视频  ¥9.9  "
        // followed by the date and 关注.
        assertEquals("2个视频  ¥9.9  " + TimeUtil.formatDate(followed) + "关注", text(second, R.id.tv_info));
    }
}
