/*
 * Checks the follows list of a role. open starts the screen for a role id and waits until the
 * first page holds a given number of rows. list, count and name read the data adapter behind the
 * header-wrapping list. alice is logged in before each test, and the tests expect a search box
 * only on her own list.
 */
package com.zenvolio.core.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;
import com.zenvolio.core.contacts.bean.LocalRolesFollow;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowerListActivityTest {
    private BackendServer backend;
    private UserRole me;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        me = AppRun.login(backend, "alice");
    }

    /** The follows of rid as a profile page opens them, once the first page is shown. */
    private FollowerListActivity open(long rid, int rows) {
        FollowerListActivity a = Robolectric.buildActivity(FollowerListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FollowerListActivity.class)
                        .putExtra("role_id", rid)).setup().get();
        // Advancing the main looper clock lets work posted with a delay run before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The null check comes first because count would fail while no adapter is set.
        AppRun.waitFor(() -> list(a).getAdapter() != null && count(a) == rows);
        return a;
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
    }

    private static int count(Activity a) {
        // Reading the wrapped adapter skips the header rows, so row 0 is the first follow.
        return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getCount();
    }

    private static String name(Activity a, int row) {
        return ((LocalRolesFollow) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter()
                .getItem(row)).getRolesFollow().getRole().getNickname();
    }

    @Test
    public void myFollowsAreSearchedByNicknameAndOpenTheirPages() {
        long bob = AppRun.account(backend, "bob");
        backend.getState().profiles.follow(me.getId(), bob);
        backend.getState().profiles.follow(me.getId(), AppRun.account(backend, "carol"));
        FollowerListActivity a = open(me.getId(), 2);
        // carol was followed last, so she is listed first.
        assertEquals("carol", name(a, 0));

        EditText search = (EditText) a.findViewById(R.id.editText);
        search.setText("bo");
        // The query bo keeps bob and drops carol.
        AppRun.waitFor(() -> count(a) == 1 && name(a, 0).equals("bob"));
        // List positions include the header rows; position 2 is expected to be bob, the only
        // match.
        list(a).performItemClick(null, 2, 0);
        assertEquals(bob, shadowOf(a).getNextStartedActivity().getLongExtra("role_id", 0));
        search.setText("");
        // Clearing the query restores both follows at once, with no wait.
        assertEquals(2, count(a));
    }

    @Test
    public void anotherRolesFollowsHaveNoSearchAndComeTwentyAPage() {
        long bob = AppRun.account(backend, "bob");
        // bob follows u0 to u24 in that order, so u24 is the newest.
        for (int i = 0; i < 25; i++) {
            backend.getState().profiles.follow(bob, AppRun.account(backend, "u" + i));
        }
        FollowerListActivity a = open(bob, 20);
        assertNull(a.findViewById(R.id.editText));
        assertEquals("u24", name(a, 0));
        // Reaching the last item loads the next page, which holds the remaining 5 follows.
        a.onLastItemVisible();
        AppRun.waitFor(() -> count(a) == 25);
        // Since the newest come first, the oldest follow, u0, ends up at index 24.
        assertEquals("u0", name(a, 24));
    }
}
