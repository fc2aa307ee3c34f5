/*
 * Checks the meet-up detail page, which hosts a web page and reacts to bridge handlers the page
 * calls. open starts the page with load type 2, and page() calls a handler as the script would.
 * openLedBy first sends getH5Info with the meet-up's info and leader, and the later handlers act
 * on that meet-up. The tests cover commenting, collecting once and cancelling, deleting as leader
 * or as another user, and opening the join form.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.core.jsbridge.MyBridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.BackendState;
import backend.CommentEndpoints;
import backend.OutdoorsEndpoints;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OutdoorsDetailActivityTest {
    private BackendServer backend;
    private BackendState.Role me;
    /**
     * Set by openLedBy; the tests read its id, title and deleted flag.
     */
    private OutdoorsEndpoints.Act meetUp;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        me = backend.getState().role(AppRun.login(backend, "13800000001").getId());
    }

    /** A meet-up's page as the lists and the search open it (load type 2). */
    public static Activity open(OutdoorsEndpoints.Act meetUp) {
        // The title goes in as extra_title, and the id is passed as a string.
        return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OutdoorsDetailActivity.class)
                .putExtra("load_type", 2).putExtra("extra_title", meetUp.title).putExtra("id", String.valueOf(meetUp.id)));
    }

    /** What the page's script does: calls a bridge handler. */
    public static void page(Activity detail, String handler, String data) {
        ((MyBridgeWebView) detail.findViewById(R.id.webView)).send(handler, data, "");
    }

    /** The page of a meet-up led by leader, once the page told what it shows. */
    private Activity openLedBy(BackendState.Role leader) {
        // A new type-3 meet-up is made on each call, led by the given role.
        meetUp = backend.getState().outdoors.addAct(3, leader, "周末约伴", 0, 0, "");
        Activity detail = open(meetUp);
        // getH5Info hands the screen the meet-up's id, iid, start time, title and leader role id;
        // the later handlers use it, so it must be sent first.
        page(detail, "getH5Info", "{\"page_type\":1,\"activityInfo\":{\"id\":" + meetUp.id
                + ",\"iid\":1001,\"startTime\":0,\"leaderRid\":" + leader.id + ",\"title\":\"周末约伴\"}}");
        return detail;
    }

    private Activity openOthers() {
        // The leader is a newly added account, so the logged-in role is only a reader.
        return openLedBy(backend.getState().user(backend.addUser("leader@x.com", "pw")).roles.get(0));
    }

    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReaderCommentsAndCollectsTheMeetUpOnce() {
        Activity detail = openOthers();
        TextView input = (TextView) detail.findViewById(R.id.etComment);
        input.setText("算我一个");
        detail.findViewById(R.id.btnSend).performClick();
        AppRun.waitFor(() -> toast("已发送"));
        // The input is cleared once the comment is sent.
        assertEquals("", input.getText().toString());
        CommentEndpoints.Comment c = backend.getState().comments.comments.get(0);
        // The comment is stored under the key "mate_" plus the meet-up id.
        assertEquals("mate_" + meetUp.id, c.keyPoint);
        assertEquals("算我一个", c.comment);

        page(detail, "h5Collect", "");
        AppRun.waitFor(() -> toast("已保存到我的收藏"));
        // The collect is stored in the user's map under "card_10_" plus the meet-up id.
        assertTrue(backend.getState().outdoors.collects.get(me.id).containsKey("card_10_" + meetUp.id));
        page(detail, "h5Collect", "");
        // A second collect is refused with a toast and adds no entry.
        AppRun.waitFor(() -> toast("已经收藏"));
        page(detail, "h5CancelCollect", "");
        // Cancelling removes the only entry, which leaves the map empty.
        AppRun.waitFor(() -> backend.getState().outdoors.collects.get(me.id).isEmpty());
    }

    @Test
    public void theLeaderDeletesTheMeetUpAfterConfirming() {
        Activity detail = openLedBy(me);
        page(detail, "h5Delete", "");
        // The delete runs only after the confirm dialog's "确定" is tapped.
        AppRun.tapInDialog("删除此约伴?", "确定");
        AppRun.waitFor(() -> toast("删除成功"));
        assertTrue(detail.isFinishing());
        assertTrue(meetUp.deleted);
    }

    @Test
    public void anotherUsersDeleteIsRefusedAndTheMeetUpStays() {
        Activity detail = openOthers();
        page(detail, "h5Delete", "");
        AppRun.tapInDialog("删除此约伴?", "确定");
        // The confirm is still offered, but the server refuses a non-leader with a toast.
        AppRun.waitFor(() -> toast("只有发起人可以删除"));
        assertFalse(detail.isFinishing());
        assertFalse(meetUp.deleted);
    }

    @Test
    public void thePagesJoinStateOpensTheMeetUpsJoinForm() {
        Activity detail = openOthers();
        // The data is an empty object, so the join form's id and title can only come from the
        // earlier getH5Info.
        page(detail, "joinState", "{}");
        AppRun.waitFor(() -> Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        Intent join = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(JoinMeetActivity.class.getName(), join.getComponent().getClassName());
        assertTrue(join.getStringExtra("obj").contains("\"id\":" + meetUp.id));
        assertTrue(join.getStringExtra("obj").contains("\"title\":\"周末约伴\""));
    }
}
