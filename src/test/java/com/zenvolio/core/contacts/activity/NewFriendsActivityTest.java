/*
 * Checks the friend requests screen. Requests reach the local ApplyFriendHandler store in one of
 * two ways. Either other roles send them through the verification screen and alice's app start
 * pulls them, or stored writes them directly. open starts the screen as the own fans list does
 * (from 1), and action returns a row's action button, whose label shows that row's state. The me
 * field must be set before stored is called, because it keys the entries.
 */
package com.zenvolio.core.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.core.R;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.database.handler.ContactHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.BackendState;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NewFriendsActivityTest {
    private BackendServer backend;
    private long me;

    @Before
    public void setUp() {
        backend = AppRun.backend();
    }

    /** A friend request between me and role rid as the chat transport stores it (type 1: to me). */
    private void stored(long rid, int type) {
        BackendState.Role role = backend.getState().role(rid);
        // The id joins APPLYFRIEND, my role id and rid, giving one entry per pair.
        ApplyFriend f = new ApplyFriend("APPLYFRIEND" + me + "-" + rid);
        f.setUserId(me);
        f.setRid(rid);
        f.setEntityUserId(role.uid);
        f.setNickName(role.nickname);
        f.setType(type);
        f.setStatus(1);
        ApplyFriendHandler.getInstance().saveFriend(f);
    }

    private Activity open(int rows) {
        Activity a = Robolectric.buildActivity(NewFriendsActivity.class, new Intent().putExtra("from", 1)).setup().get();
        AppRun.waitFor(() -> list(a).getAdapter().getCount() == rows);
        return a;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv);
    }

    private static TextView action(Activity a, int row) {
        return (TextView) list(a).getAdapter().getView(row, null, list(a)).findViewById(R.id.tvAction);
    }

    /** Sends the request of the verification screen; returns the screen. */
    private static Activity send(Activity verify) {
        // The right text button sends the request, and the screen finishing marks the send as
        // done.
        verify.findViewById(R.id.rightTextView).performClick();
        AppRun.waitFor(verify::isFinishing);
        return verify;
    }

    @Test
    public void requestsFromOthersShowWhenTheAppStartsAndAcceptingOneMakesFriends() {
        me = AppRun.account(backend, "alice");
        // bob signs in to send; alice is only an account until she signs in later.
        long bob = AppRun.signIn(backend, "bob");
        send(AppRun.start(new Intent(RuntimeEnvironment.getApplication(), FriendApplyVerifyActivity.class)
                .putExtra("role_id", me)));
        AppRun.signIn(backend, "carol");
        send(AppRun.start(new Intent(RuntimeEnvironment.getApplication(), FriendApplyVerifyActivity.class)
                .putExtra("role_id", me)));
        // Signing alice in before the app starts means the pull fetches her incoming requests.
        AppRun.signIn(backend, "alice");
        // the app starts, and its chat pull brings the requests
        AppRun.start(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
        AppRun.waitFor(() -> ApplyFriendHandler.getInstance().getApplyFriends(me).size() == 2);
        Activity a = open(2);
        // The order of the two requests is not fixed by the test, so bob's row is looked up.
        int row = ((ApplyFriend) list(a).getAdapter().getItem(0)).getRid() == bob ? 0 : 1;
        assertEquals("接受", action(a, row).getText().toString());
        action(a, row).performClick();
        // Accepting completes later; the label flips to 已添加 once it has.
        AppRun.waitFor(() -> action(a, row).getText().toString().equals("已添加"));
        assertTrue(backend.getState().profiles.isFriend(me, bob));
        // The new friend is also saved as a local contact.
        assertEquals(bob, ContactHandler.getInstance().getContacts(me).get(0).getId());
        // carol's request stays untouched.
        assertEquals("接受", action(a, 1 - row).getText().toString());
    }

    @Test
    public void askingAgainWaitsForVerificationAndARowCanBeDeleted() {
        me = AppRun.login(backend, "alice").getId();
        // Type 2 entries show the 添加 button, which opens the verification screen.
        stored(AppRun.account(backend, "bob"), 2);
        stored(AppRun.account(backend, "carol"), 2);
        Activity a = open(2);
        assertEquals("添加", action(a, 0).getText().toString());
        action(a, 0).performClick();
        // AppRun.next takes the verification screen the row started, and send submits it.
        Activity verify = send(AppRun.next(a));
        long asked = verify.getIntent().getLongExtra("role_id", 0);
        assertTrue(backend.getState().profiles.hasApplied(me, asked));
        // Handing the verification result back to the list updates row 0 to 等待验证 at once.
        AppRun.giveBack(a, verify);
        assertEquals("等待验证", action(a, 0).getText().toString());
        // The stored entry's status changes to 3 only later, so it is polled.
        AppRun.waitFor(() -> ApplyFriendHandler.getInstance().getApplyFriends(me).get(0).getStatus() == 3);

        // Long-pressing position 1 with a null view asks to delete the second row.
        list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, 1, 1);
        AppRun.tapInDialog("确定删除吗？", "确定");
        assertEquals(1, list(a).getAdapter().getCount());
        // The row that was asked, at position 0, is the one left.
        assertEquals(asked, ApplyFriendHandler.getInstance().getApplyFriends(me).get(0).getRid());
    }
}
