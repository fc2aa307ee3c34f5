/*
 * Checks the recommended-users screen against an in-process backend, end to end. Three accounts
 * are seeded, with bob following carol, and alice signs in. A card action from the index activity
 * opens the screen. The test then checks that carol is listed first, that the follow button on
 * bob's row works, and that tapping a row starts a profile with that user's id. The follow helper
 * inflates a new row view on every call, so each assertion reads the adapter's current state.
 */
package com.zenvolio.core.contacts.activity;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.action.CardActionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendUsersActivityTest {

    /**
     * A null convertView makes getView inflate a fresh row, so the label and enabled state reflect
     * the item as it is now, not a recycled view.
     */
    private static TextView follow(ListView list, int position) {
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.followTv);
    }

    @Test
    public void listsTheMostFollowedFirstAndFollowsFromARow() {
        BackendServer backend = AppRun.backend();
        long bob = AppRun.account(backend, "bob");
        long carol = AppRun.account(backend, "carol");
        // After this, carol has one follower and bob has none, which is the case the position 0
        // assertion depends on.
        backend.getState().profiles.follow(bob, carol);
        long me = AppRun.login(backend, "alice").getId();
        BaseActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        OperateAction action = new OperateAction();
        action.setAid(43);
        new CardActionHandler().handle(index, action);
        Activity a = AppRun.next(index);
        ListView list = (ListView) a.findViewById(R.id.listView);
        // The list fills asynchronously. Two rows means bob and carol, since alice herself is not
        // recommended.
        AppRun.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(carol, ((UserRole) list.getAdapter().getItem(0)).getId());
        assertEquals("关注", follow(list, 1).getText().toString());
        // Row 1 is bob because carol holds row 0. Once the click is answered, the label switches,
        // the button is disabled, and the backend records alice following bob.
        follow(list, 1).performClick();
        AppRun.waitFor(() -> follow(list, 1).getText().toString().equals("已关注"));
        assertFalse(follow(list, 1).isEnabled());
        assertTrue(backend.getState().profiles.isFollowing(me, bob));

        list.performItemClick(null, 0, 0);
        // Row 0 is carol, so the started profile intent must carry her id in role_id.
        assertEquals(carol, shadowOf(a).getNextStartedActivity().getLongExtra("role_id", 0));
    }
}
