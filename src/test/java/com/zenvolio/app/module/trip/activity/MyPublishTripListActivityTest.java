/*
 * Publishes two trips for alice and checks that deleting one from its card on the trip list
 * removes it from both the backend and the pager. The list is opened with the role id and a
 * background image URL, and the card is read from the first pager fragment.
 */
package com.zenvolio.app.module.trip.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.view.core.PagerContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.TripEndpoints;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MyPublishTripListActivityTest {
    @Test
    public void ownTripIsDeletedFromItsCard() {
        BackendServer backend = AppRun.backend();
        long me = AppRun.login(backend, "alice").getId();
        String sites = "[{\"location\":\"深圳湾公园\",\"lat\":22.5,\"lng\":113.9}]";
        TripEndpoints.publish(backend.getState(), me, "第一次", 1500, sites);
        TripEndpoints.publish(backend.getState(), me, "第二次", 800, sites);
        // The profile's "我的行程" item opens the list of the profile's role.
        MyPublishTripListActivity list = (MyPublishTripListActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(),
                MyPublishTripListActivity.class).putExtra("role_id", me).putExtra("url", "http://img.example/bg.jpg"));
        AppRun.waitFor(() -> AppRun.texts(list).contains("第二次"));
        // The pager is reached through the PagerContainer, not by an id of its own.
        ViewPager pager = ((PagerContainer) list.findViewById(R.id.pager_container)).getViewPager();
        assertEquals(2, pager.getAdapter().getCount());
        // Page 0 holds the later trip, since deleting it leaves "第一次".
        View card = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        card.findViewById(R.id.disNumTv).performClick();
        // The dialog's texts are blank in the code: its second button confirms.
        ViewGroup buttons = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llButtons);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        // Looked up again on each poll and counted until one card is left.
        AppRun.waitFor(() -> ((PagerContainer) list.findViewById(R.id.pager_container)).getViewPager().getAdapter().getCount() == 1);
        assertEquals("第一次", backend.getState().trips.trips.get(0).title);
        // Only the first trip is left on the server.
        assertEquals(1, backend.getState().trips.trips.size());
    }
}
