/*
 * Checks the nearby-circles screen against a fixed test location. fix installs a location for the
 * location client to report. The test swaps the fix after the screen starts, to see which fix the
 * listed distances are measured from.
 */
package com.zenvolio.core.circle.activity;

import android.app.Activity;
import android.os.Looper;
import backend.*;
import com.baidu.location.*;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.BaseApplication;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyCirclesActivityTest {

    private static void fix(double lat, double lng) {
        BDLocation location = new BDLocation();
        location.setLatitude(lat);
        location.setLongitude(lng);
        LocationClient.setTestLocation(location);
    }

    @Test
    public void listsTheCirclesWithAPlaceNearestFirstFromTheFirstValidFix() {
        BackendServer backend = AppRun.backend();
        long anna = AppRun.account(backend, "anna");
        AppRun.signIn(backend, "bob");
        CircleEndpoints.Data circles = backend.getState().circles;
        long iid = BaseApplication.getInterestId();
        circles.addClub(iid, anna, "远圈", 30.30, 120.20, "灵隐");
        circles.addClub(iid, anna, "近圈", 30.26, 120.16, "西湖");
        circles.addClub(iid, anna, "无位置圈", 0, 0, "");

        fix(-30.25, 120.15);
        // As the card action (aid 17) opens it.
        Activity near = AppRun.open(NearbyCirclesActivity.class);
        // Idling delivers the first fix, at a southern latitude, before the second one is
        // installed.
        shadowOf(Looper.getMainLooper()).idle();
        fix(30.25, 120.15);
        AppRun.waitFor(() -> AppRun.texts(near).contains("远圈"));
        List<String> texts = AppRun.texts(near);
        assertTrue(texts.toString(), texts.indexOf("近圈") < texts.indexOf("远圈"));
        // From 30.25,120.15 to 西湖 at 30.26,120.16 is 0.01° of latitude (about 1.11 km) and 0.01°
        // of longitude (about 0.96 km at this latitude), giving about 1.47 km; the distances
        // therefore come from the second fix.
        assertTrue(texts.toString(), texts.contains("1.47km  西湖") && texts.contains("7.35km  灵隐"));
        // A circle with zero coordinates and an empty place is left out of the list.
        assertFalse(texts.contains("无位置圈"));
    }
}
