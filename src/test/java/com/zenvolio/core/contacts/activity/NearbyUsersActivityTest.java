/*
 * Checks the people-nearby screen. setUp logs alice in and places bob and carol north of a fixed
 * test location at latitude 30, longitude 120. open reaches the screen the way card action 16
 * does, through an index activity and the card action handler. Distances and order are read from
 * row views built from the adapter.
 */
package com.zenvolio.core.contacts.activity;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.AppRun;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.network.restful.api.request.account.LocationRoles;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.action.CardActionHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.BackendState;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyUsersActivityTest {
    private BackendServer backend;
    private UserRole me;
    private BackendState.Role bob;
    private BackendState.Role carol;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        me = AppRun.login(backend, "alice");
        // bob is 0.001° north of the fix and carol 0.015°, both on the same longitude, so bob is
        // the nearer.
        bob = at("bob", 1, 30.001);
        carol = at("carol", 2, 30.015);
        BDLocation here = new BDLocation();
        here.setLatitude(30.0);
        here.setLongitude(120.0);
        LocationClient.setTestLocation(here);
    }

    /** A role of sex at latitude lat (longitude 120) that reported its position. */
    private BackendState.Role at(String name, int sex, double lat) {
        BackendState.Role r = backend.getState().role(AppRun.account(backend, name));
        r.sex = sex;
        r.lat = lat;
        r.lng = 120.0;
        r.locationTime = 1;
        return r;
    }

    /** The screen as card action 16 opens it, once the people near the fix are shown. */
    private Activity open(int rows) {
        BaseActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        OperateAction action = new OperateAction();
        action.setAid(16);
        new CardActionHandler().handle(index, action);
        // AppRun.next takes the activity the action handler started from the index.
        Activity a = AppRun.next(index);
        // The adapter holds a header and a footer beside the people, hence rows plus 2.
        AppRun.waitFor(() -> list(a).getAdapter().getCount() == rows + 2);
        return a;
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView();
    }

    private static String distance(Activity a, int row) {
        return ((TextView) list(a).getAdapter().getView(row, null, list(a)).findViewById(R.id.tvDistance))
                .getText().toString();
    }

    @Test
    public void showsThePeopleNearestFirstWithTheirDistanceAndOpensTheirPages() {
        Activity a = open(2);
        // 0.001° of latitude is about 111 m and shows in metres; 0.015° is about 1.67 km and shows
        // as 1.7km.
        assertEquals("111m", distance(a, 1));
        assertEquals("1.7km", distance(a, 2));
        // the end footer below the rows opens nothing
        list(a).performItemClick(null, 3, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        // Position 1, just after the header, is bob, the nearest.
        list(a).performItemClick(null, 1, 0);
        assertEquals(bob.id, shadowOf(a).getNextStartedActivity().getLongExtra("role_id", 0));
    }

    @Test
    public void showsOnlyWomenOnRequestAndClearingMyPositionCloses() {
        BackendState.Role mine = backend.getState().role(me.getId());
        // alice's own locationTime starts at 5, so its reset to 0 after clearing can be seen.
        mine.locationTime = 5;
        Activity a = open(2);
        a.findViewById(R.id.rightIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.see_wm_tv).performClick();
        // With the women filter on, only carol, of sex 2, remains: one row plus header and footer
        // makes 3.
        AppRun.waitFor(() -> list(a).getAdapter().getCount() == 3);
        assertEquals(carol.id, ((LocationRoles) list(a).getItemAtPosition(1)).getRoles().getId());

        a.findViewById(R.id.rightIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_tv).performClick();
        AppRun.waitFor(a::isFinishing);
        assertEquals(0, mine.locationTime);
        // The default true is passed, so only a stored false satisfies the check.
        assertFalse(PrefsUtil.getBoolean("foot_print" + me.getId(), true));
    }
}
