/*
 * Tests the list of live and replay rooms for interest 1001 against the in-process backend. role
 * creates a user and returns that user's role in the interest. room creates a room for a role with
 * a title and a status. open starts the screen and waits for a given number of rows. waitForRows
 * counts only rows between header and footer views, and row and longPress use the same offset.
 * open sets the shared list field, so it must run before row or longPress.
 */
package com.zenvolio.core.video.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.CommonLikeActivity;
import com.zenvolio.core.video.live.LiveRecorderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import backend.VideoEndpoints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J36: the live and recorded videos of the interest (LiveVideoListFragment in LiveListActivity). */
@RunWith(RobolectricTestRunner.class)
public class LiveListActivityTest {
    private BackendServer backend;
    /**
     * Set by open and read by row and longPress. waitForRows takes its list as a parameter, so it
     * also works for the likers screen.
     */
    private ListView list;

    @Before
    public void setUp() {
        backend = AppRun.backend();
    }

    private long role(String name) {
        return backend.getState().user(backend.addUser(name, "pw")).roleByInterest(1001).id;
    }

    private VideoEndpoints.Room room(long rid, String title, int status) {
        VideoEndpoints.Room r = backend.getState().videos.createRoom(1001, rid);
        r.title = title;
        r.status = status;
        return r;
    }

    /** Opens the list as the app does, and waits (its first load is delayed) for that many rows. */
    private Activity open(int rows) {
        Activity a = AppRun.open(LiveListActivity.class);
        list = ((PullToRefreshListView) a.findViewById(R.id.video_lv)).getRefreshableView();
        waitForRows(list, rows);
        return a;
    }

    private static void waitForRows(ListView list, int rows) {
        AppRun.waitFor(() -> {
            // Idling the main looper for 100 ms on each check moves the scheduler clock forward,
            // so work posted with a delay can run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Header and footer views are subtracted, so the count is data rows only. For example,
            // one header, one loading footer and two rooms give an adapter count of 4, which
            // counts as 2 rows.
            return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
        });
    }

    private View row(int i) {
        // A new view on every call reflects the item's current state, such as the like count after
        // a click.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private boolean longPress(int i) {
        // The long-click listener is called directly. Its return value tells whether the press was
        // handled, and the test uses that to see whether the delete dialog was offered.
        return list.getOnItemLongClickListener().onItemLongClick(list, row(i), list.getHeaderViewsCount() + i, i);
    }

    @Test
    public void likeARoomSeeItsLikersAndDeleteMyOwn() {
        long bob = role("bob");
        VideoEndpoints.Room bobs = room(bob, "西湖夜跑", 1);
        for (String liker : new String[]{"l1", "l2", "l3", "l4"}) {
            // Praises are keyed by "onlineVideo_" plus the room number. Four likers give bob's
            // room a count of 4 before anna likes it.
            backend.getState().profiles.addPraise("onlineVideo_" + bobs.roomNo, role(liker));
        }
        long me = AppRun.login(backend, "anna").getId();
        // anna's room is created after bob's, so it is the newer one and appears as row 0.
        VideoEndpoints.Room mine = room(me, "我的回放", 2);
        Activity screen = open(2);
        // newest first
        assertEquals("我的回放", text(row(0), R.id.title));
        assertEquals("西湖夜跑", text(row(1), R.id.title));
        assertEquals("4", text(row(1), R.id.tvDigg));

        row(1).findViewById(R.id.tvDigg).performClick();
        // The count rises to 5 once the server accepts the like, and anna is stored as the fifth
        // praise, at index 4.
        AppRun.waitFor(() -> "5".equals(text(row(1), R.id.tvDigg)));
        assertEquals(me, backend.getState().profiles.praisesOf("onlineVideo_" + bobs.roomNo).get(4).rid);
        assertTrue(row(1).findViewById(R.id.tvDigg).isSelected());
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // five likers fill the strip: its last slot opens the list of all of them
        ViewGroup likers = (ViewGroup) row(1).findViewById(R.id.llDiggList);
        // With five likers, the strip's last child is the entry that opens the full likers screen.
        likers.getChildAt(likers.getChildCount() - 1).performClick();
        Activity likersScreen = AppRun.next(screen);
        assertTrue(likersScreen instanceof CommonLikeActivity);
        ListView likerList = ((PullToRefreshListView) likersScreen.findViewById(R.id.listView)).getRefreshableView();
        waitForRows(likerList, 5);
        // The newest liker, anna, is listed first on the likers screen.
        assertEquals("anna", text(likerList.getAdapter().getView(likerList.getHeaderViewsCount(), null, likerList), R.id.nicknameTv));

        // only my own video offers the delete dialog
        assertFalse(longPress(1));
        assertTrue(longPress(0));
        AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        waitForRows(list, 1);
        // Deleting sets the room's status to 4 in the backend rather than removing the room, and
        // the list drops to bob's room alone.
        assertEquals(4, mine.status);
        assertEquals("西湖夜跑", text(row(0), R.id.title));
    }

    @Test
    public void aLiveRowCountsWatchersAReplayItsViewsAndATapOpensTheRoom() {
        long bob = role("bob");
        VideoEndpoints.Room replay = room(bob, "回放", 2);
        // playTimes and area feed the replay row's "7人看过" and location text.
        replay.playTimes = 7;
        replay.area = "杭州";
        // The comment is added under the state's lock, keyed by "video_" plus the room number,
        // which gives the replay a comment count of "1".
        synchronized (backend.getState()) {
            backend.getState().comments.add("video_" + replay.roomNo, 1001, bob, "好", "bob", 0, "");
        }
        // One viewer entry stamped with the current time makes the live room show one watcher. The
        // live room is created after the replay, so it is row 0.
        room(bob, "直播中", 1).viewers.put(role("carl"), System.currentTimeMillis());
        AppRun.login(backend, "anna");
        Activity screen = open(2);
        View live = row(0);
        assertEquals("直播", text(live, R.id.tv_status));
        assertEquals("1人在看", text(live, R.id.tvRightTop));
        // The live room has no area set and shows "火星" as its location, unlike the replay's "杭州".
        assertEquals("火星", text(live, R.id.tvLocation));
        assertEquals("喜欢", text(live, R.id.tvDigg));
        assertEquals("评论", text(live, R.id.tvComment));
        assertEquals(View.GONE, live.findViewById(R.id.tv_video_length).getVisibility());
        View rec = row(1);
        assertEquals("回放", text(rec, R.id.tv_status));
        assertEquals("7人看过", text(rec, R.id.tvRightTop));
        assertEquals("杭州", text(rec, R.id.tvLocation));
        assertEquals("1", text(rec, R.id.tvComment));

        // Positions include the header offset, so this taps the replay row, which must start the
        // player with its room number.
        list.performItemClick(rec, list.getHeaderViewsCount() + 1, 1);
        android.content.Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayNewVersionActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(replay.roomNo, play.getStringExtra("room_number"));
        // the loading footer below the rows opens nothing
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void onlyARoleAllowedToBroadcastMayGoLive() {
        // anna's role gets bit 1 << 4 set in its flag and bob's does not. The rest of the test
        // shows this bit decides whether the right icon starts the live recorder.
        backend.getState().role(AppRun.account(backend, "anna")).flag |= 1 << 4;
        AppRun.signIn(backend, "bob");
        // Waiting for zero rows: no rooms exist in this test.
        Activity screen = open(0);
        screen.findViewById(R.id.rightIcon).performClick();
        assertEquals("没有发布直播的权限，请联系管理员。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        AppRun.signIn(backend, "anna");
        screen = open(0);
        screen.findViewById(R.id.rightIcon).performClick();
        assertEquals(LiveRecorderActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
