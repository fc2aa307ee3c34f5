/*
 * Drives the discover tab of the home screen as a guest against an in-process backend: the trip
 * list loading and retrying, the notification badge, and the title-bar icon on each pager page.
 * Data is put straight into backend state or the local notification store before openTripsTab
 * clicks 发现 and idles 600 ms of fake time. started() reads the next intent the home screen fired,
 * so each test checks which screen a click would open without starting it.
 */
package com.zenvolio.app.module.trip.fragment;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.trip.activity.TripMapActivity;
import com.zenvolio.app.notify.activity.NotifyCenterActivity;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.feed.activity.FeedContainerActivity;
import com.zenvolio.core.video.activity.LiveListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;
import backend.TripEndpoints;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentContainerFragmentTest {
    private BackendServer backend;
    /**
     * Home screen from AppRun.guest(); all clicks and view lookups go through it.
     */
    private Activity index;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        index = AppRun.guest();
    }

    private void openTripsTab() {
        AppRun.clickText(index.getWindow().getDecorView(), "发现");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private String started() {
        // getNextStartedActivity consumes the intent, so each call sees the next start; if the
        // click started nothing, this throws on the null intent.
        return shadowOf(index).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tripsTabListsPublishedTripsAndAddsARoute() {
        // addUser returns a handle for user(); the first role's id becomes the author passed to
        // publish.
        long bob = backend.getState().user(backend.addUser("bob", "pw")).roles.get(0).id;
        // Published directly into backend state with distance 12000 and one site, before the tab
        // is opened, so its first load already includes it.
        TripEndpoints.publish(backend.getState(), bob, "深圳一日游", 12000, "[{\"location\":\"深圳湾公园\",\"lat\":22.5,\"lng\":113.9}]");
        openTripsTab();
        AppRun.waitFor(() -> AppRun.texts(index).contains("深圳一日游"));
        assertTrue(AppRun.texts(index).contains("bob"));
        View addRoute = index.findViewById(R.id.rightIcon);
        // The add-route icon is shown on the page the tab opens with.
        assertEquals(View.VISIBLE, addRoute.getVisibility());
        addRoute.performClick();
        assertEquals(TripMapActivity.class.getName(), started());
    }

    @Test
    public void aTripListThatFailedLoadsOnTheNextPull() {
        long bob = backend.getState().user(backend.addUser("bob", "pw")).roles.get(0).id;
        TripEndpoints.publish(backend.getState(), bob, "深圳一日游", 12000, "[{\"location\":\"深圳湾公园\"}]");
        AtomicBoolean down = new AtomicBoolean(true);
        // Hook run on incoming requests, where returning false lets normal handling go on.
        // getAndSet(false) makes only the first /v1/trip/list call fail, with status 500 and
        // length -1 meaning no body; every later call, including the retry, is served normally.
        backend.rawRoute((exchange, host, path, state) -> {
            if (!path.equals("/v1/trip/list") || !down.getAndSet(false)) {
                return false;
            }
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return true;
        });
        openTripsTab();
        // The failed first load shows the 网络连接失败 toast instead of the list.
        AppRun.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        ((SwipeToLoadLayout) index.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        // setRefreshing(true) acts as a pull to refresh, and pass(100) gives it time before the
        // wait for the trip title.
        AppRun.pass(100);
        AppRun.waitFor(() -> AppRun.texts(index).contains("深圳一日游"));
    }

    @Test
    public void unreadBadgeShrinksAwayIntoTheNotifyCenter() {
        DbNotifyBean n = new DbNotifyBean();
        // Stored in the local notification store for the guest's role, not in the backend, before
        // the tab opens, so the badge starts visible.
        n.setToRid(AppApplication.getUserRole(1001L).getId());
        n.setType(8);
        n.setContent("赞了你的足迹");
        n.setTime(System.currentTimeMillis());
        NotifyCenterHandler.getInstance().saveNotifyBean(n);
        openTripsTab();
        View badge = index.findViewById(R.id.tvNotifyNumber);
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        // 600 ms lets the badge's hiding run before its visibility is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(NotifyCenterActivity.class.getName(), started());
    }

    /** The title bar's icon on page i of the tab; returns the screen it opened. */
    private String iconOnPage(int i) {
        openTripsTab();
        ((ViewPager) index.findViewById(R.id.pager)).setCurrentItem(i);
        index.findViewById(R.id.rightIcon).performClick();
        return started();
    }

    @Test
    public void theLivePagesIconOpensTheLiveList() {
        assertEquals(LiveListActivity.class.getName(), iconOnPage(1));
    }

    @Test
    public void theFeedsPagesIconOpensTheFeedHome() {
        assertEquals(FeedContainerActivity.class.getName(), iconOnPage(2));
    }
}
