/*
 * Seeds two roles' video rooms in the backend and checks that MyPublishVideoActivity lists only
 * the rooms of the role_id it is opened with, with a heading built from the name extra when one is
 * given. The titles helper is the only reader: it pumps the main looper until the list holds the
 * expected number of data rows, then inflates each row to read its title. The expected order,
 * replay before live room, is the reverse of the order the rooms were created in.
 */
package com.zenvolio.core.video.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.VideoEndpoints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J38: a role's own videos, from the profile page's live row. */
@RunWith(RobolectricTestRunner.class)
public class MyPublishVideoActivityTest {

    /**
     * Creates a room under interest 1001 owned by role rid. The tests here only use status 1 and
     * 2.
     */
    private static void room(BackendServer backend, long rid, String title, int status) {
        VideoEndpoints.Room r = backend.getState().videos.createRoom(1001, rid);
        r.title = title;
        r.status = status;
    }

    private static List<String> titles(Activity a, int rows) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.video_lv)).getRefreshableView();
        AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The PullToRefreshListView's adapter also counts its header and footer views, so
            // these are subtracted to get the data rows alone. Each pass idles the looper for 100
            // ms so the list request's posted work can land.
            return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
        });
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            // Positions are offset by the header count, so i = 0 reads the first data row and not
            // a header.
            titles.add(((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list)
                    .findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void myOwnOrAnotherRolesVideosUnderTheirName() {
        BackendServer backend = AppRun.backend();
        // Bob is created directly on the backend and is never logged in, so his room exists before
        // anna signs in.
        long bob = backend.getState().user(backend.addUser("bob", "pw")).roleByInterest(1001).id;
        room(backend, bob, "鲍勃的回放", 2);
        long me = AppRun.login(backend, "anna").getId();
        room(backend, me, "我的直播间", 1);
        room(backend, me, "我的回放", 2);

        // With only role_id, the heading must read "我的直播". Bob's room must not appear in this
        // list.
        Activity mine = AppRun.open(MyPublishVideoActivity.class, "role_id", me);
        assertEquals(Arrays.asList("我的回放", "我的直播间"), titles(mine, 2));
        assertTrue(AppRun.texts(mine).contains("我的直播"));

        // With a name extra, the heading becomes name + "的直播", here "bob的直播". Only bob's one room
        // is listed.
        Activity his = AppRun.open(MyPublishVideoActivity.class, "name", "bob", "role_id", bob);
        assertEquals(Arrays.asList("鲍勃的回放"), titles(his, 1));
        assertTrue(AppRun.texts(his).contains("bob的直播"));
    }
}
