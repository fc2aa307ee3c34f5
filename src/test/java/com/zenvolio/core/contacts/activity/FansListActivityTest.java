/*
 * Checks the fans list of a role. The first test fills bob's fans through the backend, reads the
 * list and opens a fan's page. The second opens alice's own list to check its title bar icon.
 */
package com.zenvolio.core.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;
import com.zenvolio.core.network.restful.api.request.account.RolesFollower;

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
public class FansListActivityTest {

    @Test
    public void aRolesFansAreListedNewestFirstAndOpenTheirPages() {
        BackendServer backend = AppRun.backend();
        long me = AppRun.login(backend, "alice").getId();
        long bob = AppRun.account(backend, "bob");
        long carol = AppRun.account(backend, "carol");
        backend.getState().profiles.follow(me, bob);
        // carol follows bob after alice, so she is the newer fan and is listed first.
        backend.getState().profiles.follow(carol, bob);
        // as the fans count on bob's page opens it
        Activity fans = Robolectric.buildActivity(FansListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FansListActivity.class).putExtra("role_id", bob)).setup().get();
        // Advancing the main looper clock by 600 ms lets work posted with a delay run before
        // polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView list = ((PullToRefreshListView) fans.findViewById(R.id.fans_listView)).getRefreshableView();
        // The list's adapter wraps the data adapter with header rows, so the fan count is read
        // from the wrapped one.
        AppRun.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        // Position 0 is the header, so the fans start at position 1.
        assertEquals("carol", ((RolesFollower) list.getItemAtPosition(1)).getRole().getNickname());
        assertEquals("alice", ((RolesFollower) list.getItemAtPosition(2)).getRole().getNickname());
        // Position 1 is carol, whose id must reach the profile page that starts.
        list.performItemClick(null, 1, 0);
        assertEquals(carol, shadowOf(fans).getNextStartedActivity().getLongExtra("role_id", 0));
    }

    @Test
    public void theOwnFansListsIconOpensTheFriendRequests() {
        BackendServer backend = AppRun.backend();
        long me = AppRun.login(backend, "alice").getId();
        // as the fans count on my own page opens it
        Activity fans = AppRun.open(FansListActivity.class, "role_id", me);
        fans.findViewById(R.id.rightIcon).performClick();
        Intent requests = shadowOf(fans).getNextStartedActivity();
        assertEquals(NewFriendsActivity.class.getName(), requests.getComponent().getClassName());
        // The from value 1 is the same one NewFriendsActivityTest passes when it opens the friend
        // requests.
        assertEquals(1, requests.getIntExtra("from", 0));
    }
}
