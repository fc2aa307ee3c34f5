/*
 * Drives the route-planning map screen end to end under Robolectric against an in-process backend,
 * then checks what the backend stored for the published trip. Each test calls open, then addPoint
 * once per point, then clicks finish_btn, and only then publishDialog followed by publish, because
 * publish clicks views inside the dialog that publishDialog opened and then waits for the map
 * screen to finish. Robolectric never launches screens that the map starts for a result, so the
 * tests start them from the captured intent and hand each result back with receiveResult. Both
 * tests share setUp's signed-in role, its cleared tip prefs and its two seeded search places.
 */
package com.zenvolio.app.module.trip.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchPlaces;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonObject;
import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.core.database.handler.TripPathHandler;
import com.zenvolio.core.log.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import backend.TripEndpoints;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TripMapActivityTest {
    /**
     * In-process backend; its state holds the published trips the tests assert on.
     */
    private BackendServer backend;
    /**
     * Id from the alice login; the published trip's rid must equal it, and it keys the local
     * trip-path lookup.
     */
    private long me;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        me = AppRun.login(backend, "alice").getId();
        // Stored before any screen is opened, so every screen in a test finds the three tip flags
        // already false.
        PrefsUtil.putBoolean("TipsTrip", false);
        PrefsUtil.putBoolean("TipsTripList", false);
        PrefsUtil.putBoolean("TipsTripEdit", false);
        // Cleared first so the search offers only the two places below; the tests expect the
        // keyword 深圳湾 to yield the first and 莲花山 the second, and the stored location drops the
        // leading province, as in 深圳市南山区滨海大道深圳湾公园.
        SearchPlaces.clear();
        SearchPlaces.add("深圳湾公园", "广东省", "深圳市", "南山区", "广东省深圳市南山区滨海大道深圳湾公园", new LatLng(22.52, 113.94));
        SearchPlaces.add("莲花山公园", "广东省", "深圳市", "福田区", "广东省深圳市福田区红荔路莲花山公园", new LatLng(22.55, 114.06));
    }

    /**
     * Advances the main looper by 1.5 s of fake time, running whatever the last click or text
     * change posted or delayed; every helper calls it after each step so the next lookup sees the
     * updated views.
     */
    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** As the trips tab's add-route icon starts it. */
    private TripMapActivity open() {
        // Started directly with a plain intent, as the trips tab's icon does, and idled once
        // before any view is looked up.
        TripMapActivity map = (TripMapActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), TripMapActivity.class));
        idle();
        return map;
    }

    /** Searches, takes the first suggestion and adds the map centre as a point. */
    private static void addPoint(TripMapActivity map, String keyword) {
        ((EditText) map.findViewById(R.id.searchEt)).setText(keyword);
        // Idling here lets the typed keyword produce the suggestion list before it is read.
        idle();
        ListView list = (ListView) map.findViewById(R.id.searchList);
        // Builds the row view for position 0 and clicks it, so the first suggestion is always the
        // one taken.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        map.findViewById(R.id.add_btn).performClick();
        idle();
    }

    /** Opens the publish dialog. */
    private static Dialog publishDialog(TripMapActivity map, String title) {
        // rightIcon opens the publish dialog; getLatestDialog assumes no other dialog appeared
        // after it. The title is typed before returning, and an empty title is allowed so the
        // validation test can use it.
        map.findViewById(R.id.rightIcon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(title);
        return dialog;
    }

    /**
     * Needs the dialog from publishDialog. Clicking imageView starts the cover picker for a
     * result; instead of running the picker, the test answers that request with RESULT_OK, a url,
     * type 1 and index 0, and the url is later asserted as the trip's image.
     */
    private static void publish(TripMapActivity map, Dialog dialog) {
        dialog.findViewById(R.id.imageView).performClick();
        IntentForResult toCover = shadowOf(map).getNextStartedActivityForResult();
        shadowOf(map).receiveResult(toCover.intent, Activity.RESULT_OK,
                new Intent().putExtra("url", "http://img.example/cover.jpg").putExtra("type", 1).putExtra("index", 0));
        // rightBtn submits; waiting for the map to finish marks a completed publish, so backend
        // state can be read right after.
        dialog.findViewById(R.id.rightBtn).performClick();
        AppRun.waitFor(map::isFinishing);
    }

    @Test
    public void plannedPointIsEditedAndTheTripPublished() {
        TripMapActivity map = open();
        addPoint(map, "深圳湾");
        // Both tests click finish_btn before tapping a point or opening the publish dialog.
        map.findViewById(R.id.finish_btn).performClick();
        idle();
        // Tapping the point by its shown address starts the point editor for a result; this
        // address lacks the 广东省 that the seeded place begins with, and the same string is later
        // asserted as the stored location.
        AppRun.clickText(map.getWindow().getDecorView(), "深圳市南山区滨海大道深圳湾公园");
        IntentForResult toEdit = shadowOf(map).getNextStartedActivityForResult();
        // Robolectric does not launch started activities, so the editor is started by hand from
        // the captured intent.
        Activity edit = AppRun.start(toEdit.intent);
        edit.findViewById(R.id.rightIcon2).performClick();
        // rightIcon2 shows a popup, and its addTxtFl entry starts the text editor, again for a
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.addTxtFl).performClick();
        IntentForResult toText = shadowOf(edit).getNextStartedActivityForResult();
        Activity text = AppRun.start(toText.intent);
        ((EditText) text.findViewById(R.id.etText)).setText("海边骑行，日落很美");
        text.findViewById(R.id.rightTextView).performClick();
        // The text editor's result is passed back to the point editor by hand, which is what puts
        // the typed sentence into its content, as the next assertion checks.
        shadowOf(edit).receiveResult(toText.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        idle();
        assertTrue(AppRun.texts(edit).contains("海边骑行，日落很美"));
        edit.findViewById(R.id.rightIcon).performClick();
        // rightIcon closes the editor with its result, which the map receives the same way before
        // publishing.
        shadowOf(map).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        publish(map, publishDialog(map, "深圳湾一日游"));
        // Only this test's trip was published, so index 0 is that trip.
        TripEndpoints.Trip trip = backend.getState().trips.trips.get(0);
        assertEquals("深圳湾一日游", trip.title);
        assertEquals("http://img.example/cover.jpg", trip.image);
        assertEquals(me, trip.rid);
        JsonObject site = trip.sites.get(0).getAsJsonObject();
        assertEquals("深圳市南山区滨海大道深圳湾公园", site.get("location").getAsString());
        // The added text is carried in the site's tripSiteContentList and is checked only as a
        // substring of its JSON.
        assertTrue(site.get("tripSiteContentList").toString().contains("海边骑行，日落很美"));
        // After publishing, no local trip path remains for 1001 and this role.
        assertTrue(TripPathHandler.getTripPaths(1001, me).isEmpty());
    }

    @Test
    public void draftComesBackAndIsPublishedOnceTitledAndCoveredWithItsDistance() {
        // The first screen adds 深圳湾, 莲花山 and 深圳湾 again, and previous_btn removes the last point,
        // so two points are left when the screen is finished without publishing.
        TripMapActivity first = open();
        addPoint(first, "深圳湾");
        addPoint(first, "莲花山");
        addPoint(first, "深圳湾");
        first.findViewById(R.id.previous_btn).performClick();
        first.finish();

        // Reopening shows a dialog, and its 确定 brings back the two unpublished points, as the
        // later pointList count of 2 shows.
        TripMapActivity map = open();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        map.findViewById(R.id.finish_btn).performClick();
        idle();
        // Empty title and no cover yet, so the two submits that follow hit the checks in order:
        // first the title, then the cover.
        Dialog dialog = publishDialog(map, "");
        assertEquals(2, ((RecyclerView) map.findViewById(R.id.pointList)).getAdapter().getItemCount());
        dialog.findViewById(R.id.rightBtn).performClick();
        assertEquals("请输入足迹标题", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.editText)).setText("两个公园");
        dialog.findViewById(R.id.rightBtn).performClick();
        assertEquals("请设置足迹封面", ShadowToast.getTextOfLatestToast());
        // publish sets the cover and submits again; the title typed above is kept.
        publish(map, dialog);

        TripEndpoints.Trip trip = backend.getState().trips.trips.get(0);
        assertEquals(2, trip.sites.size());
        JsonObject a = trip.sites.get(0).getAsJsonObject(), b = trip.sites.get(1).getAsJsonObject();
        assertTrue(b.get("location").getAsString().contains("莲花山公园"));
        // The distance is recomputed from the stored coordinates of the two sites. The seeded
        // places lie about 0.03 degrees of latitude and 0.12 of longitude apart, so it exceeds 10
        // km, and the trip's distance must be that value cut to an int, e.g. 12345.9 metres stored
        // as 12345.
        double d = DistanceUtil.getDistance(new LatLng(a.get("lat").getAsDouble(), a.get("lng").getAsDouble()),
                new LatLng(b.get("lat").getAsDouble(), b.get("lng").getAsDouble()));
        assertTrue(d > 10000);
        assertEquals((int) d, trip.distance);
    }
}
