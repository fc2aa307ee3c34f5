/*
 * Robolectric tests for the list of comments that other roles left on the current role's items:
 * pages of twenty, loading more at the end, reply prefixes, and what a row opens. Each test seeds
 * comments in the backend's CommentEndpoints data, opens the screen, and waits until the adapter
 * holds the expected number of comment rows.
 */
package com.zenvolio.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.core.activity.ComCommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.BackendServer;
import backend.CommentEndpoints;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FeedCommentListActivityTest {
    private CommentEndpoints.Data comments;
    private long rid;
    private long otherRid;
    private FeedCommentListActivity screen;
    private ListView list;

    @Before
    public void setUp() {
        BackendServer backend = AppRun.backend();
        AppRun.guest();
        // The guest's role is looked up under interest 1001, the same id the comments are added
        // with.
        rid = AppApplication.getUserRole(1001L).getId();
        long other = AppRun.addAccount(backend, "13800000003", "secret123");
        otherRid = backend.getState().user(other).roleByInterest(1001).id;
        comments = backend.getState().comments;
        // Marking note_12 as owned by the guest's role makes comments on it count as received. The
        // second account supplies the commenter's role.
        comments.setOwner("note_12", rid);
    }

    /** As the profile menu opens it; waits for that many comment rows. */
    private void open(int rows) {
        screen = (FeedCommentListActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), FeedCommentListActivity.class));
        list = ((PullToRefreshListView) screen.findViewById(R.id.info_list)).getRefreshableView();
        waitForRows(rows);
    }

    private void waitForRows(int rows) {
        // Header and footer rows are subtracted so that only comment entries count. For example,
        // one header, 20 comments and one footer give 22 - 1 - 1 = 20.
        AppRun.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
    }

    private View row(int i) {
        // Asks the adapter for a new view of the entry rather than reading a laid-out child, so
        // rows off screen can be checked too.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void receivedCommentsComeTwentyAPageNewestFirst() {
        // Comments 0 to 24 are added in order. Newest first, the first page holds 24 down to 5 and
        // the second holds 4 down to 0.
        for (int k = 0; k < 25; k++) {
            comments.add("note_12", 1001, otherRid, "评论" + k, "山行", 0, "");
        }
        open(20);
        assertEquals("评论24", text(row(0), R.id.tvContent));
        assertEquals("评论5", text(row(19), R.id.tvContent));
        // Scrolling to the end loads the page older than the last row.
        screen.onLastItemVisible();
        waitForRows(25);
        assertEquals("评论0", text(row(24), R.id.tvContent));
    }

    @Test
    public void scrollingToTheEndOfAnEmptyListLoadsTheFirstPage() {
        open(0);
        // The empty view shows that the first, empty load has finished before the comment is
        // added.
        AppRun.waitFor(() -> list.getEmptyView() != null);
        comments.add("note_12", 1001, otherRid, "新评论", "山行", 0, "");
        screen.onLastItemVisible();
        waitForRows(1);
        assertEquals("新评论", text(row(0), R.id.tvContent));
    }

    @Test
    public void replyIsNamedAndARowOpensWhatWasCommented() {
        comments.add("note_12", 1001, otherRid, "好文", "山行", 0, "");
        // A reply to this role on video_88 gets the reply prefix and a video title. The third
        // comment is the role's own and is not listed, which leaves two rows.
        comments.add("video_88", 1001, otherRid, "谢谢", "直播间", rid, "阿山");
        comments.add("note_12", 1001, rid, "自己的", "山行", 0, "");
        open(2);
        assertEquals("回复 阿山 : 谢谢", text(row(0), R.id.tvContent));
        assertEquals("视频：直播间", text(row(0), R.id.tvArticleTitle));
        assertEquals("游记：山行", text(row(1), R.id.tvArticleTitle));
        // The item position counts the header rows. The note_12 row is expected to open the
        // comment screen with the id's number and load type 1.
        list.performItemClick(row(1), list.getHeaderViewsCount() + 1, 0);
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ComCommentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("12", opened.getStringExtra("id"));
        assertEquals(1, opened.getIntExtra("load_type", 0));
    }
}
