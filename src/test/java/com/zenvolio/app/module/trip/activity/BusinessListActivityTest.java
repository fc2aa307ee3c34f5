/*
 * Walks from the trip-site editor's add menu to the business list and back: the list is started
 * from the intent the editor requested, a club is picked under the club tab, and the list's result
 * is handed back to the editor. Saving the site then returns it with the club stored in its first
 * content entry as JSON carrying the club's key and subtype.
 */
package com.zenvolio.app.module.trip.activity;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.core.log.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessListActivityTest {
    @Test
    public void pickedClubIsAddedToTheTripSite() {
        BackendServer backend = AppRun.backend();
        AppRun.login(backend, "alice");
        // The same flag is set false before every editor start in these tests.
        PrefsUtil.putBoolean("TipsTripEdit", false);
        // Kind 1 shows on the list's first tab; kind 2 shows only after switching to the club tab.
        backend.getState().trips.addBusiness(1, "501", "周末徒步活动", "报名中", "http://img.example/e.jpg", 1001);
        backend.getState().trips.addBusiness(2, "1001", "户外俱乐部", "周末徒步", "http://img.example/c.jpg", 1001);
        Activity edit = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), LocationTripEditActivity.class).putExtra("obj", new TripSite()));
        edit.findViewById(R.id.rightIcon2).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.addBusinessFl).performClick();
        IntentForResult toList = shadowOf(edit).getNextStartedActivityForResult();
        // Robolectric only records the requested start, so the list is launched from that intent.
        Activity list = AppRun.start(toList.intent);
        AppRun.waitFor(() -> AppRun.texts(list).contains("周末徒步活动"));
        AppRun.clickText(list.getWindow().getDecorView(), "俱乐部");
        AppRun.waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            return AppRun.texts(list).contains("户外俱乐部");
        });
        AppRun.clickText(list.getWindow().getDecorView(), "户外俱乐部");
        assertTrue(list.isFinishing());
        // The list's result is passed to the editor here, since Robolectric doesn't deliver it.
        shadowOf(edit).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Lets the editor process the result before its texts are read.
        shadowOf(getMainLooper()).idle();
        assertTrue(AppRun.texts(edit).contains("(俱乐部)"));
        edit.findViewById(R.id.rightIcon).performClick();
        String content = ((TripSite) shadowOf(edit).getResultIntent().getSerializableExtra("obj")).getTripSiteContentList().get(0).getContent();
        // "key" and "subType" carry the picked club's second and first addBusiness arguments,
        // "1001" and 2.
        assertTrue(content, content.contains("户外俱乐部") && content.contains("\"key\":\"1001\"") && content.contains("\"subType\":2"));
    }
}
