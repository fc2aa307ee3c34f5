/*
 * Robolectric tests of the rescue request flow against an in-process backend. The map screen's
 * menu opens the request form, or the task screen when the user already has an open rescue. The
 * form posts to the backend and then opens the waiting screen, which keeps reporting the device's
 * position. setUp gives each test a backend, a guest start screen, the current role id and a
 * location fixed at a known point, and rescue() seeds records with that role as sender so the menu
 * finds them. askForRescue and submit each wait for the next started activity and pop it, so the
 * tests read started screens in order.
 */
package com.zenvolio.app.module.rescue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.module.map.LegacyGpsStatusShadow;
import com.zenvolio.app.module.map.LocationRun;
import com.zenvolio.app.module.map.activity.MainRunActivity;
import com.zenvolio.app.module.map.location.GpsTracker;
import com.zenvolio.app.module.rescue.bean.RescueDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import backend.RescueEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J23: a rescue requested from the map's menu, the waiting screen, and one open rescue at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyGpsStatusShadow.class)
public class RescueRequestActivityTest {
    /**
     * Serves as the mocked location's address, the expected "address" extra and the value the
     * waiting screen writes into r.loc.
     */
    private static final String ADDRESS = "深圳市南山区塘朗山";
    private BackendServer backend;
    private Activity index;
    private GpsTracker tracker;
    private long me;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        index = AppRun.guest();
        // The first user's lastUsedRole; both seeded records and records the form creates are
        // matched against it through senderRid.
        me = backend.getState().users().get(0).lastUsedRole;
        // The tracker is bound before moveTo so that the fixed point reaches it; askForRescue
        // later waits for its first fix.
        tracker = LocationRun.bindLocationService().getTracker();
        LocationRun.moveTo(22.54, 113.95, ADDRESS);
    }

    /**
     * Adds one record with the fixed id 50001 and returns it. The status decides what the menu
     * does: WAITING opens the task screen with rescue_id 50001, while CANCELLED opens a form
     * prefilled from these fields, where sex 2 becomes spinner position 1.
     */
    private RescueEndpoints.Rescue rescue(int status) {
        RescueEndpoints.Rescue r = new RescueEndpoints.Rescue();
        r.id = 50001;
        r.iid = 1001;
        r.senderRid = me;
        r.status = status;
        r.name = "张三";
        r.sex = 2;
        r.phone = "13800000000";
        r.idCode = "440300199001011234";
        r.age = 34;
        r.lnglat = "113.94,22.53";
        backend.getState().rescue.rescues.add(r);
        return r;
    }

    /** The map screen's title-bar "请求救援", then the menu's rescue entry; returns what it opens. */
    private Intent askForRescue() {
        // The tracker must have a position before the menu is used, because the form intent
        // carries the current address and coordinates.
        final Activity run = AppRun.start(new Intent(index, MainRunActivity.class));
        AppRun.waitFor(() -> tracker.getCurrentLatLng() != null);
        // Past the location permission request the screen makes on opening.
        Shadows.shadowOf(run).clearNextStartedActivities();
        run.findViewById(R.id.rightTextView).performClick();
        // The title-bar click only shows a popup menu; the rescue entry is a view inside that
        // popup's content.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rescueFl).performClick();
        // Which screen opens depends on the backend's records, so the started intent is awaited
        // rather than read at once.
        AppRun.waitFor(() -> Shadows.shadowOf(run).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, so the next peek only sees
        // screens started after this one.
        return Shadows.shadowOf(run).getNextStartedActivity();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clicks the title bar's right text, which sends the form, and returns the screen opened after
     * the backend accepts it.
     */
    private static Intent submit(final Activity form) {
        form.findViewById(R.id.rightTextView).performClick();
        AppRun.waitFor(() -> Shadows.shadowOf(form).peekNextStartedActivity() != null);
        return Shadows.shadowOf(form).getNextStartedActivity();
    }

    @Test
    public void aRequestFromTheMapIsStoredAndTheWaitingScreenReportsThePosition() {
        Intent intent = askForRescue();
        // The position goes over converted from the map's bd09 to gcj02.
        assertEquals(ADDRESS, intent.getStringExtra("address"));
        // The fixed point 22.54, 113.95 arrives as 22.53434, 113.94345, checked to within 1e-5.
        assertEquals(22.53434, intent.getDoubleExtra("lat", 0), 1e-5);
        assertEquals(113.94345, intent.getDoubleExtra("lng", 0), 1e-5);
        Activity form = AppRun.start(intent);
        type(form, R.id.etName, "李四");
        type(form, R.id.etPhone, "13900000000");
        type(form, R.id.etIdNumber, "440300199202021234");
        type(form, R.id.etAge, "32");
        type(form, R.id.etNeedNumber, "2");
        type(form, R.id.etDesc, "扭伤脚踝");
        Intent wait = submit(form);
        assertEquals("救援请求发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        // Index 0 is the new record, since this test seeded none.
        final RescueEndpoints.Rescue r = backend.getState().rescue.rescues.get(0);
        assertEquals(WaitRescueActivity.class.getName(), wait.getComponent().getClassName());
        assertEquals(r.id, wait.getLongExtra("id", 0));
        assertEquals(me, r.senderRid);
        assertEquals("李四", r.name);
        assertEquals(32, r.age);
        assertEquals(2, r.rescueNum);
        assertEquals("扭伤脚踝", r.desc);
        assertEquals(RescueEndpoints.WAITING, r.status);
        // Stored as "lng,lat" built from Java's default double-to-string of the intent's values.
        assertEquals(intent.getDoubleExtra("lng", 0) + "," + intent.getDoubleExtra("lat", 0), r.lnglat);

        // Waiting, the device moves; ten seconds on, the screen reports where the sender now is.
        AppRun.start(wait);
        // The position moves about 0.001 degrees east and north of the first fix.
        LocationRun.moveTo(22.541, 113.951, ADDRESS);
        // Advances the main looper by ten seconds so the waiting screen's timed report comes due.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppRun.waitFor(() -> ADDRESS.equals(r.loc));
        // 113.951 converts the same way as before, to about 113.9444x, while the first fix gave
        // 113.94345.
        assertTrue(r.lnglat.startsWith("113.9444"));
    }

    @Test
    public void anOpenRescueOpensItsTaskAndASecondRequestIsRefused() {
        // A WAITING record sent by me makes the menu open that rescue's task instead of a form.
        rescue(RescueEndpoints.WAITING);
        Intent task = askForRescue();
        assertEquals(RescueTaskActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(50001, task.getLongExtra("rescue_id", 0));

        // A form filled in before (the same screen) is refused by the server.
        Activity form = AppRun.start(RescueRequestActivity.createIntent(index, new RescueDetail(), ADDRESS, 22.53, 113.94));
        type(form, R.id.etName, "张三");
        type(form, R.id.etPhone, "13800000000");
        type(form, R.id.etIdNumber, "440300199001011234");
        type(form, R.id.etAge, "34");
        type(form, R.id.etNeedNumber, "1");
        form.findViewById(R.id.rightTextView).performClick();
        AppRun.waitFor(() -> "已有进行中的救援".equals(ShadowToast.getTextOfLatestToast()));
        // No waiting screen was started, and the store still holds only the seeded record.
        assertNull(Shadows.shadowOf(form).getNextStartedActivity());
        assertEquals(1, backend.getState().rescue.rescues.size());
    }

    @Test
    public void aClosedRescuePrefillsTheNextFormWhichIsSentOnlyComplete() {
        // A closed record leaves the menu on the form, prefilled from that record.
        rescue(RescueEndpoints.CANCELLED);
        final Activity form = AppRun.start(askForRescue());
        assertEquals("张三", ((EditText) form.findViewById(R.id.etName)).getText().toString());
        assertEquals("13800000000", ((EditText) form.findViewById(R.id.etPhone)).getText().toString());
        assertEquals("34", ((EditText) form.findViewById(R.id.etAge)).getText().toString());
        assertEquals(1, ((Spinner) form.findViewById(R.id.spinnerSex)).getSelectedItemPosition());

        // The number of people to rescue is missing: nothing is sent.
        form.findViewById(R.id.rightTextView).performClick();
        // One second of looper time would let a send run; the size check then shows nothing went
        // out.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<RescueEndpoints.Rescue> rescues = backend.getState().rescue.rescues;
        assertEquals(1, rescues.size());
        type(form, R.id.etNeedNumber, "1");
        submit(form);
        // Index 1 is the record appended after the seeded one; its idCode came from the prefill,
        // not from typing.
        assertEquals("440300199001011234", rescues.get(1).idCode);
    }

    @Test
    public void twoPicksOfSixPicturesAreAllShownAndTheAddButtonHides() {
        Activity form = AppRun.start(RescueRequestActivity.createIntent(index, new RescueDetail(), ADDRESS, 22.53, 113.94));
        for (int pick = 0; pick < 2; pick++) {
            // Paths join the batch and slot numbers, e.g. batch 0 slot 5 gives
            // "/sdcard/DCIM/05.jpg", so all twelve paths are distinct.
            String[] paths = new String[6];
            for (int i = 0; i < 6; i++) paths[i] = "/sdcard/DCIM/" + pick + i + ".jpg";
            // What the picker hands back to the form's REQUEST_IMAGE.
            Shadows.shadowOf(form).callOnActivityResult(100, Activity.RESULT_OK,
                    new Intent().putExtra("extra_multiple_images_path", paths));
        }
        // Twelve pictures and the add button, which no longer shows.
        assertEquals(13, ((LinearLayout) form.findViewById(R.id.llMediaContainer)).getChildCount());
        // The add button stays a child of the container; only its visibility changes.
        assertFalse(form.findViewById(R.id.tvAddMaterial).getVisibility() == View.VISIBLE);
    }
}
