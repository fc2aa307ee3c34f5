/*
 * Checks the notification centre and its unread badge, using rows saved directly into the local
 * NotifyCenterHandler store for the guest's role. save() builds each row with a fixed sender and
 * content and varies only the recipient, type, action id and read flag; a flag of 0 marks a row
 * unread, as the tests count only such rows. The first test reaches the centre through the badge
 * on the discover tab, the second starts it directly, and both check what the centre lists and
 * opens.
 */
package com.zenvolio.app.notify.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.feed.activity.FeedDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NotifyCenterActivityTest {
    private Activity index;
    /**
     * The guest's role id for 1001; rows saved for rid + 1 belong to another role.
     */
    private long rid;

    @Before
    public void setUp() {
        AppRun.backend();
        index = AppRun.guest();
        rid = AppApplication.getUserRole(1001L).getId();
    }

    private static void save(long toRid, int type, String actionId, int isUnRead) {
        // The content carries <b>你</b> markup, which the list shows as plain 评论了你. The save must
        // report success or the test fails here.
        assertTrue(NotifyCenterHandler.getInstance().saveNotifyBean(new DbNotifyBean(null, toRid, actionId, type, 7L, "",
                "小李", "评论了<b>你</b>", "", "", isUnRead, System.currentTimeMillis(), "山行")));
    }

    private static String badgeLabel(ImageView badge) throws Exception {
        // The badge is an ImageView whose drawable holds the count in a private label field, read
        // by reflection; this throws if the drawable class has no such field.
        Field label = badge.getDrawable().getClass().getDeclaredField("label");
        label.setAccessible(true);
        return (String) label.get(badge.getDrawable());
    }

    @Test
    public void badgeCountsTheUnreadAndOpeningThemMarksThemRead() throws Exception {
        save(rid, 10, "5", 0);
        save(rid, 8, "7", 0);
        ArrayList<View> tabs = new ArrayList<>();
        // Several views can show 发现, and the last match is the one clicked as the tab.
        index.getWindow().getDecorView().findViewsWithText(tabs, "发现", View.FIND_VIEWS_WITH_TEXT);
        tabs.get(tabs.size() - 1).performClick();
        AppRun.waitFor(() -> index.findViewById(R.id.tvNotifyNumber) != null);
        ImageView badge = index.findViewById(R.id.tvNotifyNumber);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Two unread rows for this role give the label 2.
        assertEquals("2", badgeLabel(badge));
        badge.performClick();
        Activity centre = AppRun.next(index);
        assertTrue(centre instanceof NotifyCenterActivity);
        assertEquals(2, ((ListView) centre.findViewById(R.id.listView)).getAdapter().getCount());
        // Opening the centre marks the listed rows read, which may happen after the list is shown,
        // hence the wait.
        AppRun.waitFor(() -> NotifyCenterHandler.getInstance().getUnReadCount(rid) == 0);
    }

    @Test
    public void onlyThisRolesUnreadAreListedNewestFirstAndOpenTheirContent() {
        save(rid, 10, "5", 0);
        // Read rows, like action 6, and rows for another role, like action 8, are left out, so
        // only 5 and 7 are listed.
        save(rid, 10, "6", 1);
        save(rid + 1, 10, "8", 0);
        save(rid, 8, "7", 0);
        Activity centre = AppRun.start(NotifyCenterActivity.newIntent(RuntimeEnvironment.getApplication()));
        ListView list = centre.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Newest first: row 7, type 8 and saved last, is at position 0 and labelled 足迹, while row
        // 5, type 10, is at position 1.
        View trip = list.getAdapter().getView(0, null, list);
        assertEquals("足迹", ((TextView) trip.findViewById(R.id.tvType)).getText().toString());
        assertEquals("评论了你", ((TextView) trip.findViewById(R.id.content_tv)).getText().toString());
        // Clicking position 1 opens the type-10 row as a feed detail, with its action id 5 as the
        // long extra id.
        list.performItemClick(null, 1, 1);
        Intent opened = Shadows.shadowOf(centre).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(5L, opened.getLongExtra("id", 0));
    }
}
