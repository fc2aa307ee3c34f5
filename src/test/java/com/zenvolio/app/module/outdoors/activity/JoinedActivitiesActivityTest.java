/*
 * Checks the page that lists the activities and meet-ups a user published or joined, both for the
 * own user and for another user. setUp logs in a role, gives it a future priced activity and a
 * joined past meet-up led by a second role, and adds an activity by that second role that the own
 * page must leave out. open builds the page through newIntent with the role's id, uid and sex and
 * an isOther flag. The second test drives the publish icon and delivers a result back so the list
 * reloads.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

import backend.BackendServer;
import backend.BackendState;
import backend.OutdoorsEndpoints;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JoinedActivitiesActivityTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private BackendServer backend;
    private BackendState.Role me;
    private BackendState.Role leader;
    private OutdoorsEndpoints.Act meetUp;
    private OutdoorsEndpoints.Act other;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        me = backend.getState().role(AppRun.login(backend, "13800000001").getId());
        leader = backend.getState().user(backend.addUser("leader@x.com", "pw")).roles.get(0);
        // Sex 2 makes the other user's page use "她" in its section titles.
        leader.sex = 2;
        OutdoorsEndpoints.Data d = backend.getState().outdoors;
        // Cost 50 and a start one day ahead; no one has joined it, so it shows "暂时没有人报名".
        d.addAct(1, me, "我的徒步", 50, System.currentTimeMillis() + DAY, "");
        // A meet-up that started a day ago with tag "骑行", shown as "约伴类型：骑行" and "活动已结束".
        meetUp = d.addAct(3, leader, "周末约伴", 0, System.currentTimeMillis() - DAY, "骑行");
        // Joining is set in the backend directly, so the meet-up shows under the user's joined
        // items.
        meetUp.joined.add(me.id);
        // Led by the other role and not joined by me, so it must be missing from my page.
        other = d.addAct(1, leader, "别人的活动", 0, System.currentTimeMillis() + DAY, "");
    }

    /** The profile menu's entry (item type 1) for role's page. */
    private Activity open(BackendState.Role role, boolean isOther) {
        return AppRun.start(JoinedActivitiesActivity.newIntent(RuntimeEnvironment.getApplication(),
                1001, role.id, role.uid, role.sex, isOther));
    }

    @Test
    public void aPageListsWhatTheUserPublishedAndJoined() {
        final Activity page = open(me, false);
        AppRun.waitFor(() -> AppRun.texts(page).contains("周末约伴"));
        assertTrue(AppRun.texts(page).containsAll(Arrays.asList("我的活动", "发布的", "参加的",
                "我发布的活动", "我的徒步", "暂时没有人报名", "正在进行中",
                "我参加的约伴", "约伴类型：骑行", "活动已结束")));
        assertFalse(AppRun.texts(page).contains("别人的活动"));

        AppRun.clickText(page.getWindow().getDecorView(), "周末约伴");
        Intent detail = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(OutdoorsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The meet-up opens the detail with load type 2 and its id as a string.
        assertEquals(2, detail.getIntExtra("load_type", 0));
        assertEquals(String.valueOf(meetUp.id), detail.getStringExtra("id"));

        // Another user's page speaks of her, and counts the sign-ups.
        other.joinNumber = 3;
        final Activity hers = open(leader, true);
        AppRun.waitFor(() -> AppRun.texts(hers).containsAll(Arrays.asList("Ta的活动", "她发布的约伴", "她发布的活动", "已有3人报名")));
    }

    @Test
    public void theOwnPagesPublishIconOffersANewMeetUpOrActivityWhichIsListedOnReturn() {
        final Activity page = open(me, false);
        // Each pair is the dialog choice and the editor class it must start: "约伴" starts the
        // meet-up editor and "活动" the activity editor.
        for (final String[] choice : new String[][]{{"约伴", TogetherPublishActivity.class.getName()}, {"活动", PublishSimpleActActivity.class.getName()}}) {
            page.findViewById(R.id.rightIcon).performClick();
            AppRun.tapInDialog(choice[0], choice[0]);
            Intent publish = Shadows.shadowOf(page).getNextStartedActivity();
            assertEquals(choice[1], publish.getComponent().getClassName());
            // No extras means the editor starts a new item, not an edit.
            assertNull(publish.getExtras());
            // Published there, it shows here on return without a pull-down.
            backend.getState().outdoors.addAct(choice[0].equals("约伴") ? 3 : 1, me, "新的" + choice[0], 0, System.currentTimeMillis() + DAY, "");
            // Sending RESULT_OK back to the page is what makes it reload; the wait below relies on
            // that and needs no pull-down.
            Shadows.shadowOf(page).receiveResult(publish, Activity.RESULT_OK, null);
            AppRun.waitFor(() -> AppRun.texts(page).contains("新的" + choice[0]));
        }
    }
}
