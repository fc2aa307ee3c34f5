/*
 * Checks the likers list of a content key point, with praises put straight into backend profile
 * state before the screen opens. likes() creates an account and records its praise, and open()
 * builds the screen with Robolectric from a plain caller activity, then waits until the given
 * number of rows is shown. The list is a pull-to-refresh ListView with one header, so item
 * positions start at 1, while count() reads the wrapped adapter without the header.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;
import com.zenvolio.core.network.restful.api.request.account.PraiseRole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonLikeActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        AppRun.login(backend, "alice");
    }

    private long likes(String name, String keyPoint) {
        // Returns the new account's role id, which a click on its row must pass on as role_id.
        long rid = AppRun.account(backend, name);
        backend.getState().profiles.addPraise(keyPoint, rid);
        return rid;
    }

    /** The likers of keyPoint as a video list opens them, once the first page is shown. */
    private CommonLikeActivity open(String keyPoint, int rows) {
        // A bare Activity only supplies the context for newIntent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonLikeActivity a = Robolectric.buildActivity(CommonLikeActivity.class,
                CommonLikeActivity.newIntent(from, keyPoint)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppRun.waitFor(() -> count(a) == rows);
        return a;
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
    }

    private static int count(Activity a) {
        return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void listsTheLikersNewestFirstAndOpensAPage() {
        likes("bob", "video-1");
        // carol likes after bob, so she is listed first; dave's praise is on video-2 and is not
        // listed.
        long carol = likes("carol", "video-1");
        likes("dave", "video-2");
        CommonLikeActivity a = open("video-1", 2);
        assertEquals("carol", ((PraiseRole) list(a).getItemAtPosition(1)).getName());
        assertEquals("bob", ((PraiseRole) list(a).getItemAtPosition(2)).getName());
        // Position 1 is carol's row behind the header, and the started intent carries her role id.
        list(a).performItemClick(null, 1, 0);
        assertEquals(carol, shadowOf(a).getNextStartedActivity().getLongExtra("role_id", 0));
    }

    @Test
    public void theLikersComeTenAPageAndTheNextLoadsAtTheEnd() {
        // Twelve likers of one key point, with u0 liking first.
        for (int i = 0; i < 12; i++) {
            likes("u" + i, "video-1");
        }
        // Only the first page of 10 is shown; onLastItemVisible loads the remaining 2, making 12,
        // and with newest first the oldest, u0, ends up at position 12.
        CommonLikeActivity a = open("video-1", 10);
        a.onLastItemVisible();
        AppRun.waitFor(() -> count(a) == 12);
        assertEquals("u0", ((PraiseRole) list(a).getItemAtPosition(12)).getName());
    }
}
