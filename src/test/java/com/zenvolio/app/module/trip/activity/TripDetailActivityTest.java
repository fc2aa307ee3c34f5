/*
 * Tests the trip detail page as read by a user other than the author. setUp creates bob's account,
 * publishes his trip with one site holding a 2-hour stay and a text entry, then logs in alice and
 * opens the page, waiting for the title. shows compares a counter's text, and comment opens the
 * input, types and sends. The tests cover liking once and commenting along with the author's
 * notifications, refusing an empty comment and deleting one's own, and ignoring a like tapped
 * before the trip has loaded.
 */
package com.zenvolio.app.module.trip.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.core.chat.util.ChatLogger;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.network.restful.RestfulClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.TripEndpoints;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TripDetailActivityTest {
    private BackendServer backend;
    private long tripId;
    private TripDetailActivity detail;

    /** Bob's trip, opened by alice from the list, the notify center or the search (by its id). */
    @Before
    public void setUp() {
        backend = AppRun.backend();
        // bob gets an account without being logged in; alice logs in only after the trip is
        // published.
        long bob = AppRun.account(backend, "bob");
        // The site content is a JSON string inside JSON, hence the double escaping; its text comes
        // back on the page as 海边骑行.
        tripId = TripEndpoints.publish(backend.getState(), bob, "深圳一日游", 12000, "[{\"location\":\"深圳湾公园\",\"stayTime\":2.0,"
                + "\"tripSiteContentList\":[{\"type\":1,\"content\":\"{\\\"text\\\":\\\"海边骑行\\\"}\"}]}]").id;
        AppRun.login(backend, "alice");
        detail = (TripDetailActivity) AppRun.start(TripDetailActivity.createIntent(RuntimeEnvironment.getApplication(), tripId));
        AppRun.waitFor(() -> AppRun.texts(detail).contains("深圳一日游"));
    }

    private boolean shows(int id, String count) {
        // An exact match, so "1" does not pass for "11".
        return ((TextView) detail.findViewById(id)).getText().toString().equals(count);
    }

    private void comment(String text) {
        // The input is opened from the comment button before its text is set.
        detail.findViewById(R.id.flComment).performClick();
        ((EditText) detail.findViewById(R.id.etComment)).setText(text);
        detail.findViewById(R.id.btnSend).performClick();
    }

    @Test
    public void readerLikesOnceAndComments() {
        assertTrue(AppRun.texts(detail).containsAll(Arrays.asList("bob", "深圳湾公园", "停留2.0小时", "海边骑行")));
        detail.findViewById(R.id.flLike).performClick();
        AppRun.waitFor(() -> shows(R.id.tvLike, "1"));
        // The second tap adds no second praise, as the count of 1 checked below shows.
        detail.findViewById(R.id.flLike).performClick();
        comment("风景真好");
        AppRun.waitFor(() -> shows(R.id.tvComment, "1"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.getState().profiles.praisesOf("trip_" + tripId).size());
        assertEquals("风景真好", backend.getState().comments.comments.get(0).comment);

        // bob's next pull brings both: the comment as type 8, the like as 9, each naming the trip
        long bob = AppRun.signIn(backend, "bob");
        // With bob signed in, the pull fetches his notifications.
        ChatLogger.pull();
        AppRun.waitFor(() -> NotifyCenterHandler.getInstance().getUnReadCount(bob) == 2);
        List<DbNotifyBean> notes = NotifyCenterHandler.getInstance().getUnReadNotifys(bob, 10);
        assertEquals(Arrays.asList(8, 9), Arrays.asList(notes.get(0).getType(), notes.get(1).getType()));
        // The comment note carries the trip id as its action id.
        assertEquals(String.valueOf(tripId), notes.get(0).getActionId());
    }

    @Test
    public void emptyCommentIsRefusedAndOwnCommentDeleted() {
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.recyclerView);
        // The comment list sits in the last row; scrolling there binds it, so the wait below can
        // find listView.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        AppRun.waitFor(() -> detail.findViewById(R.id.listView) != null);
        ListView list = (ListView) detail.findViewById(R.id.listView);
        // An empty text is refused with a toast.
        comment("");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        comment("风景真好");
        AppRun.waitFor(() -> list.getAdapter().getCount() == 1);
        // Calls the long-click listener directly, with the row's view taken from the adapter.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // Choosing delete opens a second dialog that asks for confirmation.
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRun.texts(confirm).contains("删除此评论？"));
        AppRun.clickText(confirm, "确定");
        AppRun.waitFor(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.getState().comments.comments.isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aLikeTappedBeforeTheTripArrivesIsIgnored() {
        // With the client stopped, the trip doesn't load, so the like is tapped before any trip
        // data has arrived.
        RestfulClient.getInstance().stop();
        TripDetailActivity early = (TripDetailActivity) AppRun.start(TripDetailActivity.createIntent(RuntimeEnvironment.getApplication(), tripId));
        early.findViewById(R.id.flLike).performClick();
        RestfulClient.getInstance().start();
        AppRun.waitFor(() -> AppRun.texts(early).contains("深圳一日游"));
        // The early tap left no praise on the server.
        assertTrue(backend.getState().profiles.praisesOf("trip_" + tripId).isEmpty());
    }
}
