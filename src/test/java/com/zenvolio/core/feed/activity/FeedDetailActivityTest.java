/*
 * Tests the feed detail screen: a like, an emoji comment and its deletion, a like the server
 * refuses, a blank comment, and the notifications another user's actions produce. setUp stores one
 * feed by anna. open starts the screen with only the feed id in its intent, waits for the
 * empty-comments placeholder, then lets a further second pass. FeedLikeListActivityTest reuses
 * open. Each test signs bob in before opening, so he acts on someone else's feed.
 */
package com.zenvolio.core.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.R;
import com.zenvolio.core.feed.bean.FeedDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.FeedEndpoints;

import java.util.ArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailActivityTest {
    private BackendServer backend;
    /**
     * Kept so tests can read the backend's like list for this feed directly, as in
     * feed.likes.size().
     */
    private FeedEndpoints.Feed feed;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        feed = backend.getState().feeds.add(AppRun.account(backend, "anna"), 1, "{\"text\":\"山顶的日出\"}", 0, null);
    }

    /** As the notification center opens it: the feed id only. */
    static FeedDetailActivity open(long feedId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity.class).putExtra("id", feedId);
        final FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
        // The placeholder can only show once the comment request has been answered, so seeing it
        // means the comments are loaded.
        AppRun.waitFor(() -> AppRun.texts(detail).contains("还没有评论，快来抢沙发吧~")); // its comments loaded
        // One more simulated second lets any remaining queued work run before the test starts
        // clicking.
        AppRun.pass(1000);
        return detail;
    }

    @Test
    public void likeOnceCommentWithEmojiAndDeleteOwnComment() {
        AppRun.signIn(backend, "bob");
        final FeedDetailActivity detail = open(feed.id);
        assertTrue(AppRun.texts(detail).contains("山顶的日出"));
        TextView like = (TextView) detail.findViewById(R.id.likeTv);
        // The first click sends a like. Once stored, the likers row reads "1人喜欢" and the like
        // label reads "1".
        like.performClick();
        AppRun.waitFor(() -> feed.likes.size() == 1);
        AppRun.pass(100);
        assertTrue(AppRun.texts(detail).contains("1人喜欢"));
        like.performClick(); // liked already: nothing is sent
        AppRun.pass(500);
        assertEquals(1, feed.likes.size());
        assertEquals("1", like.getText().toString());

        detail.findViewById(R.id.commentTv).performClick();
        EditText input = (EditText) detail.findViewById(R.id.etComment);
        input.setText("真好");
        // The cursor is placed after the two typed characters, so the chosen emoji is appended.
        // That is why typed must start with "真好" and be longer than two characters.
        input.setSelection(2);
        detail.findViewById(R.id.ivEmotion).performClick();
        // Gives the emoji panel time to show its grid before an item is clicked.
        AppRun.pass(300);
        ((GridView) detail.findViewById(R.id.emojicon_grid)).performItemClick(null, 0, 0);
        final String typed = input.getText().toString();
        assertTrue(typed, typed.startsWith("真好") && typed.length() > 2);
        detail.findViewById(R.id.btnSend).performClick();
        final TextView comments = (TextView) detail.findViewById(R.id.commentTv);
        // The comment counter reaching "1" is the sign that the server accepted the comment.
        AppRun.waitFor(() -> "1".equals(comments.getText().toString()));
        assertEquals(typed, backend.getState().feeds.comments.get(0).content);
        assertTrue(AppRun.texts(detail).contains(typed));
        // A successful send clears the input field.
        assertEquals("", input.getText().toString());

        ListView list = (ListView) detail.findViewById(R.id.pull_refresh_list_comments);
        int row = 0;
        // The comment list mixes row types, so this scans for the first FeedDetail item that
        // carries a comment, skipping the feed body and any other rows.
        while (!(list.getItemAtPosition(row) instanceof FeedDetail) || ((FeedDetail) list.getItemAtPosition(row)).getFeedComment() == null) {
            row++;
        }
        // The listener is called directly. The first dialog offers copy and delete, and the second
        // asks for confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        AppRun.tapInDialog("复制", "删除");
        AppRun.tapInDialog("删除此评论？", "确定");
        // Both the backend's comment list and the on-screen counter must return to empty and "0".
        AppRun.waitFor(() -> backend.getState().feeds.comments.isEmpty() && "0".equals(comments.getText().toString()));
        AppRun.waitFor(() -> AppRun.texts(detail).contains("还没有评论，快来抢沙发吧~"));
    }

    @Test
    public void aLikeTheServerRefusesIsTakenBack() {
        AppRun.signIn(backend, "bob");
        FeedDetailActivity first = open(feed.id);
        // Both screens load before either one likes, so the second still shows the feed as
        // unliked.
        FeedDetailActivity second = open(feed.id);
        first.findViewById(R.id.likeTv).performClick();
        AppRun.waitFor(() -> feed.likes.size() == 1);
        final TextView like = (TextView) second.findViewById(R.id.likeTv);
        like.performClick(); // still shown unliked here; the server refuses a second like
        // Right after the click, the count is already shown as "1", before the server answers.
        assertEquals("1", like.getText().toString());
        // After the server refuses, the label returns to the unliked text and the selection is
        // cleared. The backend still holds only the first like.
        AppRun.waitFor(() -> "喜欢".equals(like.getText().toString()));
        assertFalse(like.isSelected());
        assertEquals(1, feed.likes.size());
    }

    @Test
    public void anEmptyCommentIsRefusedBeforeSending() {
        AppRun.signIn(backend, "bob");
        FeedDetailActivity detail = open(feed.id);
        detail.findViewById(R.id.commentTv).performClick();
        ((EditText) detail.findViewById(R.id.etComment)).setText("   ");
        detail.findViewById(R.id.btnSend).performClick();
        AppRun.pass(500);
        // A blank comment is caught on the screen with a toast, and nothing reaches the backend.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.getState().feeds.comments.isEmpty());
    }

    @Test
    public void anothersLikeAndCommentReachTheSenderAndHerOwnLikeTellsNobody() throws Exception {
        AppRun.signIn(backend, "bob");
        FeedDetailActivity detail = open(feed.id);
        detail.findViewById(R.id.likeTv).performClick();
        AppRun.waitFor(() -> feed.likes.size() == 1); // the like is sent before the comment
        detail.findViewById(R.id.commentTv).performClick();
        ((EditText) detail.findViewById(R.id.etComment)).setText("真好");
        detail.findViewById(R.id.btnSend).performClick();
        // the comment's answer reaches bob's screen before anna signs in
        AppRun.waitFor(() -> "1".contentEquals(((TextView) detail.findViewById(R.id.commentTv)).getText()));
        // signIn switches the current user to anna and returns her id, which the unread count is
        // read for.
        long anna = AppRun.signIn(backend, "anna");
        // Reusing bob's intent opens the same feed id, now as anna.
        FeedDetailActivity own = Robolectric.buildActivity(FeedDetailActivity.class, detail.getIntent()).setup().get();
        AppRun.waitFor(() -> AppRun.texts(own).contains("真好"));
        own.findViewById(R.id.likeTv).performClick();
        AppRun.waitFor(() -> feed.likes.size() == 2);

        // the app starts, and its chat pull brings the notifications
        Activity index = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
        // Two unread means bob's like and comment; anna's own like adds none.
        AppRun.waitFor(() -> NotifyCenterHandler.getInstance().getUnReadCount(anna) == 2);
        ArrayList<View> tabs = new ArrayList<>();
        index.getWindow().getDecorView().findViewsWithText(tabs, "发现", View.FIND_VIEWS_WITH_TEXT);
        // The last view whose text matches is taken as the tab. A drawable on its right side shows
        // that it is marked for the unread notifications.
        TextView tab = (TextView) tabs.get(tabs.size() - 1);
        assertNotNull(tab.getCompoundDrawables()[2]);
        tab.performClick();
        // The notification counter exists only once the tab's content is shown, so the test waits
        // for it before clicking.
        AppRun.waitFor(() -> index.findViewById(com.zenvolio.app.R.id.tvNotifyNumber) != null);
        index.findViewById(com.zenvolio.app.R.id.tvNotifyNumber).performClick();
        Activity centre = AppRun.next(index);
        ListView list = (ListView) centre.findViewById(com.zenvolio.app.R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // The list is newest first, so bob's comment, which came after his like, is item 0.
        assertEquals("真好", ((DbNotifyBean) list.getAdapter().getItem(0)).getContent());
        assertEquals("赞了你", ((DbNotifyBean) list.getAdapter().getItem(1)).getContent());
        list.performItemClick(null, 0, 0);
        // Tapping a notification opens the detail screen with the feed's id in the "id" extra.
        assertEquals(feed.id, Shadows.shadowOf(centre).getNextStartedActivity().getLongExtra("id", 0));
    }
}
