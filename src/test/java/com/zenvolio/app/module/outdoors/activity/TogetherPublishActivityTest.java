/*
 * Exercises the meet-up editor, both when the leader edits an existing meet-up from its detail
 * page and when a new one is created from scratch. setUp logs in a role whose id the backend also
 * uses as leader. answer() and picture() feed picker results back into the editor, and publish()
 * types a title and taps the title-bar action. The tests then check the server-side Act record,
 * including which fields survive an edit untouched.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import backend.BackendState;
import backend.OutdoorsEndpoints;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TogetherPublishActivityTest {
    private BackendServer backend;
    private BackendState.Role me;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        // Logging in returns the app's user; its id is looked up again in backend state so tests
        // can compare server records with this role.
        me = backend.getState().role(AppRun.login(backend, "13800000001").getId());
    }

    /** Taps clicked, and the picker it opened (tags, image) answers data. */
    static void answer(Activity screen, View clicked, Intent data) {
        clicked.performClick();
        // Feeds the picker's result straight back to the screen, as if the opened activity had
        // returned RESULT_OK with data; the click must have started exactly one activity first.
        Shadows.shadowOf(screen).receiveResult(Shadows.shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    /**
     * Writes a real 40x30 PNG to the cache dir so the editor has a file to read and upload, and
     * passes its path under the key the image picker returns.
     */
    static Intent picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "poster.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().putExtra("extra_single_image_path", file.getAbsolutePath());
    }

    /**
     * Sets the title after every other field so each publish attempt reaches the editor's own
     * checks with whatever was filled in so far.
     */
    private static void publish(Activity editor, String title) {
        ((TextView) editor.findViewById(R.id.input_event_name)).setText(title);
        editor.findViewById(R.id.rightTextView).performClick();
    }

    @Test
    public void theLeaderEditsHisMeetUpFromItsPage() {
        // The start time is one day ahead (86400000 ms), so the meet-up is still in the future
        // when edited.
        OutdoorsEndpoints.Act meetUp = backend.getState().outdoors.addAct(3, me, "周末约伴", 0, System.currentTimeMillis() + 86400000L, "徒步");
        meetUp.poster = "http://img.stand-in/p.png";
        final Activity detail = OutdoorsDetailActivityTest.open(meetUp);
        // Injects the detail page's getH5Info payload; the leaderRid equal to this role is what
        // makes the edit icon appear, hence the wait below.
        OutdoorsDetailActivityTest.page(detail, "getH5Info", "{\"page_type\":1,\"activityInfo\":{\"id\":" + meetUp.id
                + ",\"iid\":1001,\"leaderRid\":" + me.id + ",\"title\":\"周末约伴\",\"address\":\"西湖\",\"tags\":\"徒步\",\"poster\":\""
                + meetUp.poster + "\",\"startTime\":" + meetUp.startTime + ",\"mateNum\":1,\"mateType\":1,\"costType\":3,\"leaderPhone\":\"13911112222\"}}");
        AppRun.waitFor(() -> detail.findViewById(R.id.rightIcon).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.rightIcon).performClick();
        Activity editor = AppRun.next(detail);
        assertTrue(AppRun.texts(editor).containsAll(java.util.Arrays.asList("编辑约伴", "#徒步", "西湖")));
        // One tap on the people icon; after publishing, the test expects mateNum 2.
        editor.findViewById(R.id.publish_icon_people).performClick();
        publish(editor, "周末约伴（改期）");
        AppRun.waitFor(editor::isFinishing);
        assertEquals("发布约伴成功", ShadowToast.getTextOfLatestToast());
        assertEquals("周末约伴（改期）", meetUp.title);
        // The fields asserted next came only from the injected payload, so they show the editor
        // carries unchanged values over to the server.
        assertEquals(2, meetUp.mateNum);
        // What the page told and the form did not change is kept.
        assertEquals(1, meetUp.mateType);
        assertEquals(3, meetUp.costType);
        assertEquals("13911112222", meetUp.leaderPhone);
        assertEquals("http://img.stand-in/p.png", meetUp.poster);
    }

    @Test
    public void aNewMeetUpIsPublishedWithItsUploadedPoster() throws Exception {
        Activity editor = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), TogetherPublishActivity.class));
        publish(editor, "夜爬");
        // Publishing with no interest chosen stops at the first check, and nothing reaches the
        // server yet.
        assertEquals("请选择兴趣点", ShadowToast.getTextOfLatestToast());
        // The picked tags carry a suffix after '#', and the server stores "徒步,露营", so "徒步#热" is
        // saved without the part after '#' and tags are joined with commas.
        answer(editor, editor.findViewById(R.id.tagsPanel), new Intent().putExtra("extra_array", new String[]{"徒步#热", "露营"}));
        editor.findViewById(R.id.click_event_time).performClick();
        // The time picker is a two-step dialog: "下一步" advances it, and "确定" then confirms the time
        // that ends up in startTime.
        AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下一步");
        AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ((TextView) editor.findViewById(R.id.event_location)).setText("北高峰");
        publish(editor, "夜爬");
        // With the interest, time and place filled in, the next missing field is the poster image.
        assertEquals("请选择主题图片", ShadowToast.getTextOfLatestToast());
        answer(editor, editor.findViewById(R.id.iamge_show), picture());
        // After this tap the test expects mateType 3 and costType 2 on the stored record.
        editor.findViewById(R.id.publish_icon_woman).performClick();
        publish(editor, "夜爬");
        AppRun.waitFor(editor::isFinishing);

        // The backend started with no acts, so the first value in the map is the one just
        // published.
        OutdoorsEndpoints.Act a = backend.getState().outdoors.acts.values().iterator().next();
        assertEquals("夜爬", a.title);
        assertEquals("徒步,露营", a.tags);
        assertEquals(3, a.mateType);
        assertEquals(2, a.costType);
        assertTrue(a.startTime > System.currentTimeMillis());
        // The stored poster is a URL, not the local file path, which shows that the image was
        // uploaded before publishing.
        assertTrue(a.poster.startsWith("http"));
        assertEquals(me.id, a.leaderRid);
    }
}
