/*
 * Drives the personal profile page against the test backend, as alice looking at other roles.
 * build starts a page from ProfileIntents and records its controller, and open also waits until
 * the profile's name is shown. through runs a click into a follow-up screen, submits it and hands
 * its result back. The tests cover friend requests, following, remarks, a visitor and an unknown
 * role, checking both the page text and the backend's relation state.
 */
package com.zenvolio.app.module.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.account.activity.LoginActivity;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.contacts.activity.FriendApplyVerifyActivity;
import com.zenvolio.core.contacts.activity.RemarkActivity;
import com.zenvolio.core.contacts.remarks.RemarksLoader;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.RemarkDao;
import com.zenvolio.core.network.restful.RestfulClient;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.profile.ProfileIntents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.BackendState;
import backend.ProfileEndpoints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalProfileActivityTest {
    /**
     * The list is static because the static build helper registers every controller in it;
     * tearDown empties it after each test so no page outlives its test.
     */
    private static final List<ActivityController<?>> PAGES = new ArrayList<>();
    private BackendServer backend;
    private ProfileEndpoints.Data relations;
    private UserRole me;
    private BackendState.Role bob;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        relations = backend.getState().profiles;
        // bob only has an account and is never logged in; each test does its own login, so the
        // visitor case can still run as a guest.
        bob = backend.getState().role(AppRun.account(backend, "bob"));
    }

    /** Ends the pages opened, which listen to app-wide contact changes until destroyed. */
    @After
    public void tearDown() {
        for (ActivityController<?> page : PAGES) {
            page.pause().stop().destroy();
        }
        PAGES.clear();
    }

    /** The page as callers open it (ProfileIntents), built before its profile arrives. */
    private static Activity build(long rid) {
        ActivityController<PersonalProfileActivity> page = Robolectric.buildActivity(PersonalProfileActivity.class,
                ProfileIntents.createIntent(RuntimeEnvironment.getApplication(), rid)).setup();
        PAGES.add(page);
        return page.get();
    }

    /**
     * The page once it shows the role's name. The profile is held back until the page is laid
     * out, as on a device (here the stand-in could answer first).
     */
    private static Activity open(long rid, String name) {
        RestfulClient.getInstance().stop();
        Activity page = build(rid);
        RestfulClient.getInstance().start();
        // waitFor polls until the name view matches, so callers get a page whose profile has
        // already been applied.
        AppRun.waitFor(() -> text(page, R.id.nameTv).equals(name));
        return page;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks view id, then the title bar's action of the screen it opened; gives its result back. */
    private static Activity through(Activity page, int id, String text) {
        page.findViewById(id).performClick();
        // next is the screen the click started, taken from page.
        Activity next = AppRun.next(page);
        // A null text skips the remark field, for screens such as the friend request that have
        // none.
        if (text != null) {
            ((EditText) next.findViewById(R.id.etRemark)).setText(text);
        }
        next.findViewById(R.id.rightTextView).performClick();
        // Waiting for isFinishing makes sure the submit has been answered before the result is
        // handed back.
        AppRun.waitFor(next::isFinishing);
        // giveBack delivers next's result to page, which lets page update its buttons and name;
        // next is returned so callers can check the extras it was opened with.
        AppRun.giveBack(page, next);
        return next;
    }

    @Test
    public void asksForFriendshipUnfollowsFollowsAndRenamesFromAUsersPage() {
        me = AppRun.login(backend, "alice");
        Activity page = open(bob.id, "bob");
        assertEquals("加好友", text(page, R.id.beFriendOrChat));
        assertEquals("添加关注", text(page, R.id.followOrCancelFollow));

        // Sending the friend request goes through FriendApplyVerifyActivity and also leaves the
        // follow button reading 取消关注.
        assertTrue(through(page, R.id.llBeFriendOrChat, null) instanceof FriendApplyVerifyActivity);
        // With no message typed, the request carries "我是" plus the sender's name.
        assertEquals("我是alice", relations.appliesTo(bob.id).get(0).message);
        assertEquals("取消关注", text(page, R.id.followOrCancelFollow));

        // Each click toggles the follow; the waits let the reply update the label before the
        // backend state is checked.
        page.findViewById(R.id.llFollowOrCancelFollow).performClick();
        AppRun.waitFor(() -> text(page, R.id.followOrCancelFollow).equals("添加关注"));
        assertFalse(relations.isFollowing(me.getId(), bob.id));
        page.findViewById(R.id.llFollowOrCancelFollow).performClick();
        AppRun.waitFor(() -> text(page, R.id.followOrCancelFollow).equals("取消关注"));
        assertTrue(relations.isFollowing(me.getId(), bob.id));

        Activity remark = through(page, R.id.rightTextView, "老王");
        // The remark screen is opened with the current display name as its "remark" extra.
        assertEquals("bob", remark.getIntent().getStringExtra("remark"));
        // Remarks are stored under alice's id, kind 1 and bob's id as a string.
        assertEquals("老王", relations.remark(me.getId(), 1, String.valueOf(bob.id)));
        assertEquals("老王", text(page, R.id.nameTv));
    }

    @Test
    public void aRoleFollowingMeBecomesAFriendByAFollowOrADirectRequestAndChatOpens() {
        me = AppRun.login(backend, "alice");
        BackendState.Role carol = backend.getState().role(AppRun.account(backend, "carol"));
        // Both bob and carol follow alice beforehand, so a single action from her side is enough
        // to make each a friend.
        relations.follow(bob.id, me.getId());
        relations.follow(carol.id, me.getId());
        Activity page = open(bob.id, "bob");
        // Following bob back makes the follow mutual, which turns the relation into a friendship
        // and changes the button to 发消息.
        page.findViewById(R.id.llFollowOrCancelFollow).performClick();
        AppRun.waitFor(() -> text(page, R.id.beFriendOrChat).equals("发消息"));
        assertEquals("你们已经是好友了，开始愉快的聊天吧", ShadowToast.getTextOfLatestToast());
        assertTrue(relations.isFriend(me.getId(), bob.id));
        // Once they are friends, the same button starts ChatActivity with bob as the serialized
        // contact.
        page.findViewById(R.id.llBeFriendOrChat).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.id, ((Contact) chat.getSerializableExtra("contact")).getId());

        Activity other = open(carol.id, "carol");
        assertEquals("加好友", text(other, R.id.beFriendOrChat));
        // A direct request to carol, who already follows alice, is accepted at once and also sets
        // the follow.
        other.findViewById(R.id.llBeFriendOrChat).performClick();
        AppRun.waitFor(() -> text(other, R.id.beFriendOrChat).equals("发消息"));
        assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消关注", text(other, R.id.followOrCancelFollow));
        assertTrue(relations.isFriend(me.getId(), carol.id));
    }

    @Test
    public void aRemarkFromTheServerNamesTheRoleAndRemovingItBringsBackTheNickname() {
        me = AppRun.login(backend, "alice");
        // The remark exists only on the server at first.
        relations.setRemark(me.getId(), 1, String.valueOf(bob.id), "老王");
        // loadRemarks copies the server's remarks into the local RemarkDao, using an opened page
        // as the BaseActivity it needs, and the wait ends once the copy is there.
        RemarksLoader.loadRemarks(me.getUid(), me.getId(), (BaseActivity) open(bob.id, "bob"));
        AppRun.waitFor(() -> "老王".equals(RemarkDao.getRemarkName(me.getId(), 1, String.valueOf(bob.id))));
        // A page opened after the load shows the remark, 老王, in place of the nickname.
        Activity page = open(bob.id, "老王");

        // Submitting an empty remark deletes it on the server, so remark() returns null and the
        // page falls back to bob.
        Activity remark = through(page, R.id.rightTextView, "");
        assertEquals("老王", remark.getIntent().getStringExtra("remark"));
        assertNull(relations.remark(me.getId(), 1, String.valueOf(bob.id)));
        assertEquals("bob", text(page, R.id.nameTv));
    }

    @Test
    public void aVisitorIsSentToLoginAndAnUnknownRoleShowsTheRefusal() {
        AppRun.guest();
        // A guest's page finishes during setup, shows the login toast and starts LoginActivity
        // from the application.
        assertTrue(build(bob.id).isFinishing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        AppRun.login(backend, "alice");
        // bob.id + 1000 names no role, so the page shows the refusal toast, hides its bottom bar
        // and offers no 修改备注 action.
        Activity unknown = build(bob.id + 1000);
        AppRun.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, unknown.findViewById(R.id.bottomBar).getVisibility());
        assertFalse(AppRun.texts(unknown).contains("修改备注"));
    }
}
