/*
 * Tests the track (road-book) list screen in its two modes: type 2 shows the user's own tracks and
 * type 1 is a picker that also offers other roles' public tracks. setUp seeds three server tracks:
 * one of mine, one public and one private of another role. open() starts the list and runs the
 * delayed first refresh. The helpers find a row by title and long-press it to delete. The tests
 * cover viewing a track in MainRunActivity, deleting, reloading after recording, and returning a
 * chosen track as a result.
 */
package com.zenvolio.app.module.rescue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.module.map.LegacyGpsStatusShadow;
import com.zenvolio.app.module.map.LocationRun;
import com.zenvolio.app.module.map.activity.MainRunActivity;
import com.zenvolio.app.module.rescue.bean.TrackBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import backend.BackendState;
import backend.TrackEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J21: my tracks (road-books) listed, opened and deleted; the same list as MainRunActivity's picker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyGpsStatusShadow.class)
public class PathListActivityTest {
    private BackendServer backend;
    private Activity index;
    private long me;
    private long other;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        index = AppRun.guest();
        BackendState state = backend.getState();
        // The guest index session acts as the first user's last used role, so tracks seeded under
        // me count as "mine" in the app.
        me = state.users().get(0).lastUsedRole;
        // A second user with its own role in interest 1001 owns the tracks that must not appear in
        // "my" list.
        other = state.addRole(state.createUser(null, null, false), 1001, "山友", 1, "").id;
        track(me, "科技园徒步", 1);
        track(other, "梧桐山", 1);
        // Secrecy type 1 is listed to others and type 2 is not, as the picker test shows with the
        // private route missing.
        track(other, "私人路线", 2);
    }

    private void track(long rid, String title, int secrecyType) {
        TrackEndpoints.Track t = new TrackEndpoints.Track();
        // The id is the role id, '_', and the title's hash, which lets the tests rebuild it for
        // the assertions on extras and results.
        t.trackId = rid + "_" + title.hashCode();
        t.rid = rid;
        t.iid = 1001;
        t.title = title;
        t.secrecyType = secrecyType;
        // The row shows 1530 m as "全程1.53公里" (1530 / 1000 = 1.53), alongside the three marker
        // points set next.
        t.distance = 1530;
        t.spotCount = 3;
        t.startAddress = "南山";
        t.endAddress = "福田";
        // Three points in '|'-separated records, enough for the viewing screen to load the track
        // and show its markers.
        t.content = "0,22.54,113.95,0|1,22.545,113.955,0|2,22.55,113.96,0";
        t.createTime = System.currentTimeMillis();
        backend.getState().tracks.tracks.add(t);
    }

    private Activity open(int type) {
        Intent intent = new Intent(index, PathListActivity.class);
        intent.putExtra("type", type);
        final Activity list = AppRun.start(intent);
        // The first load starts as a pull-to-refresh half a second after the screen opens.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Seeded tracks are in backend state before open(), so both list modes load them on their
        // first refresh.
        AppRun.waitFor(() -> AppRun.texts(list).contains("科技园徒步"));
        return list;
    }

    private static ListView rows(Activity list) {
        // The pull-to-refresh widget wraps the real ListView, whose adapter and listeners the
        // helpers work on.
        return ((PullToRefreshListView) list.findViewById(R.id.fans_listView)).getRefreshableView();
    }

    private static int position(ListView rows, String title) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // Only TrackBean items are matched, so any other adapter entries are skipped; a
            // missing title fails the test with its name.
            if (item instanceof TrackBean && ((TrackBean) item).getTitle().equals(title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void longPressAndConfirm(ListView rows, String title) {
        int p = position(rows, title);
        // The listener is invoked directly, with the position also passed as the row id, and the
        // confirm dialog is then accepted.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(p), p, p);
        AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    @Test
    public void myTracksAreListedOpenedAndDeleted() {
        // As the profile menu's "我的路书" opens it.
        final Activity list = open(2);
        List<String> texts = AppRun.texts(list);
        assertTrue(texts.contains("全程1.53公里,共3标注点"));
        assertTrue(texts.contains("南山 - 福田"));
        // The other role's public track is absent, so mode 2 lists only my own tracks.
        assertFalse(texts.contains("梧桐山"));

        ListView rows = rows(list);
        int p = position(rows, "科技园徒步");
        rows.performItemClick(rows.getChildAt(p), p, p);
        Intent view = Shadows.shadowOf(list).getNextStartedActivity();
        // The list opens the track by the same id built in track(), with type 1 for viewing.
        assertEquals(me + "_" + "科技园徒步".hashCode(), view.getStringExtra("id"));
        assertEquals(1, view.getIntExtra("type", 0));
        // The viewing screen needs the location service bound before it starts.
        LocationRun.bindLocationService();
        final Activity run = AppRun.start(view);
        // Viewing hides the recording controls and, once the track is loaded, offers its markers.
        assertEquals(View.GONE, run.findViewById(R.id.start_btn).getVisibility());
        AppRun.waitFor(() -> run.findViewById(R.id.addMaker).getVisibility() == View.VISIBLE);

        // Deletion runs from the list, which is still alive beneath the viewing screen.
        longPressAndConfirm(rows, "科技园徒步");
        AppRun.waitFor(() -> "删除轨迹成功".equals(ShadowToast.getTextOfLatestToast()));
        // Three seeded tracks minus the deleted one leave two on the server.
        assertEquals(2, backend.getState().tracks.tracks.size());
        AppRun.waitFor(() -> !AppRun.texts(list).contains("科技园徒步"));
    }

    @Test
    public void myTracksIconRecordsANewTrackListedOnReturn() {
        final Activity list = open(2);
        list.findViewById(R.id.rightIcon).performClick();
        Intent record = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(MainRunActivity.class.getName(), record.getComponent().getClassName());
        // No extras means MainRunActivity opens to record rather than to view.
        assertNull(record.getExtras());
        // The recorder saved a track and sets no result: its return alone reloads the list.
        track(me, "新录路线", 1);
        // Even a cancelled result makes the list reload and pick up the track added on the server.
        Shadows.shadowOf(list).receiveResult(record, Activity.RESULT_CANCELED, null);
        AppRun.waitFor(() -> AppRun.texts(list).contains("新录路线"));
    }

    @Test
    public void thePickerOffersOthersPublicTracksReturnsTheChosenOneAndKeepsOthersTracks() {
        // As MainRunActivity's "路书" opens it, for result.
        Activity list = open(1);
        assertTrue(AppRun.texts(list).contains("梧桐山"));
        // The other role's secrecy-2 track stays hidden even in the picker.
        assertFalse(AppRun.texts(list).contains("私人路线"));

        ListView rows = rows(list);
        longPressAndConfirm(rows, "梧桐山");
        AppRun.waitFor(() -> "只能删除自己的轨迹".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting another role's track is refused and the server keeps all three tracks.
        assertEquals(3, backend.getState().tracks.tracks.size());
        assertTrue(AppRun.texts(list).contains("梧桐山"));

        int p = position(rows, "梧桐山");
        rows.performItemClick(rows.getChildAt(p), p, p);
        // In picker mode a tap returns the track instead of opening it: the list finishes with
        // RESULT_OK and the bean under "obj".
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(list).getResultCode());
        TrackBean chosen = (TrackBean) Shadows.shadowOf(list).getResultIntent().getSerializableExtra("obj");
        assertEquals(other + "_" + "梧桐山".hashCode(), chosen.getTrackId());
    }
}
