/*
 * Exercises the "我的" tab of IndexActivity: meTab logs in, builds the activity through an
 * ActivityController kept in main so tearDown can destroy it, switches to the tab and waits until
 * the menu container superView has children. cell and title index into that container, whose
 * children alternate menu rows and dividers, so menu rows sit at even indexes. The tests cover the
 * default menu, a menu built from a configured profileConf JSON, the settings icon surviving tab
 * switches, and what the scan icon opens for a scanned code.
 */
package com.zenvolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.google.zxing.client.android.Intents;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderQrCodeCheckActivity;
import com.zenvolio.app.module.base.integral.activity.SignInActivity;
import com.zenvolio.app.module.trip.activity.MyPublishTripListActivity;
import com.zenvolio.core.activity.setting.SettingActivity;
import com.zenvolio.core.network.restful.RestfulClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab: the user's own page and its menu of personal services (ProfileItemsFragment). */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    private ActivityController<IndexActivity> main;
    private Activity index;

    /** The "me" tab listens to app-wide contact changes until destroyed. */
    @After
    public void tearDown() {
        // Every test must call meTab first, since that is what sets main.
        main.pause().stop().destroy();
    }

    /** The main screen after a login, on its "我的" tab once the menu is built; returns my role id. */
    private long meTab(String profileConf) {
        BackendServer backend = AppRun.backend();
        if (profileConf != null) {
            // A non-null profileConf replaces interest 1001's menu configuration before login, so
            // the menu is built from it; null keeps the backend default.
            backend.getState().interest(1001).profileConf = profileConf;
        }
        long me = AppRun.login(backend, "alice").getId();
        main = Robolectric.buildActivity(IndexActivity.class).setup();
        index = main.get();
        // The profile is held back until the tab is laid out, as on a device.
        RestfulClient.getInstance().stop();
        AppRun.clickText(index.getWindow().getDecorView(), "我的");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RestfulClient.getInstance().start();
        // The menu counts as ready once superView has any child; reading cells before that would
        // hit an empty container.
        AppRun.waitFor(() -> ((ViewGroup) index.findViewById(R.id.superView)).getChildCount() > 0);
        return me;
    }

    /** Cell i of the menu's child at index row (rows and dividers alternate). */
    private ViewGroup cell(int row, int i) {
        // Casts superView, then its child at index row, then that row's child at i; for example
        // cell(2, 2) is the third cell of the second menu row, because index 1 is a divider.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) index.findViewById(R.id.superView)).getChildAt(row)).getChildAt(i);
    }

    private String title(int row, int i) {
        return ((TextView) cell(row, i).findViewById(R.id.itemTv)).getText().toString();
    }

    @Test
    public void theMenuRowsOfTheInterestOpenTheirScreens() {
        long me = meTab(null);
        // With no signature set the field shows "编辑签名", and bottomBar is hidden on this tab.
        assertEquals("编辑签名", ((TextView) index.findViewById(R.id.signature)).getText().toString());
        assertEquals(View.GONE, index.findViewById(R.id.bottomBar).getVisibility());
        assertEquals("我的积分", title(0, 0));
        assertEquals("我的行程", title(2, 2));

        // performClick runs the cell's listener at once, and getNextStartedActivity pops started
        // intents in order, so each check reads the intent just started.
        cell(0, 0).performClick();
        assertEquals(SignInActivity.class.getName(),
                shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        cell(2, 2).performClick();
        Intent trips = shadowOf(index).getNextStartedActivity();
        assertEquals(MyPublishTripListActivity.class.getName(), trips.getComponent().getClassName());
        // The trips screen is opened with the logged-in role's id, the value meTab returned.
        assertEquals(me, trips.getLongExtra("role_id", 0));
    }

    @Test
    public void aRowShowsItsFirstLineTypeCellsAndAnUnknownItemIsNotYetAvailable() {
        // Row 0 has lineType 3 and two items, row 2 lineType 1 and two items; three children means
        // row, divider, row. In row 0, cell 1 shows its line, cell 2 is a visible but empty cell
        // without a click listener and cell 3 is gone, so lineType 3 shows three cells; in row 2
        // only the first item shows.
        meTab("[{\"lineType\":3,\"items\":[{\"title\":\"签到\",\"type\":11},{\"title\":\"新功能\",\"type\":99}]},"
                + "{\"lineType\":1,\"items\":[{\"title\":\"收藏\",\"type\":3},{\"title\":\"会员\",\"type\":10}]}]");
        assertEquals(3, ((ViewGroup) index.findViewById(R.id.superView)).getChildCount());
        assertEquals(View.VISIBLE, cell(0, 1).findViewById(R.id.itemLine).getVisibility());
        assertEquals("", title(0, 2));
        assertTrue(cell(0, 2).isShown() && !cell(0, 2).hasOnClickListeners());
        assertEquals(View.GONE, cell(0, 3).getVisibility());
        assertEquals("收藏", title(2, 0));
        assertEquals(View.GONE, cell(2, 1).getVisibility());

        // The item of unknown type 99 shows "尚未实现" instead of starting any activity.
        cell(0, 1).performClick();
        assertEquals("尚未实现", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void theSettingsIconComesBackWithTheTab() {
        meTab(null);
        // The gear view is fetched once and checked after switching away and back, so the same
        // view must be made visible again.
        View gear = index.findViewById(R.id.rightIcon);
        AppRun.clickText(index.getWindow().getDecorView(), "首页");
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.clickText(index.getWindow().getDecorView(), "我的");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, gear.getVisibility());
        gear.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

    /** Scans a code from the tab's scan icon, as the scanner hands it back. */
    private Intent scan(String contents) {
        // Clicking the scan icon starts the scanner; receiveResult hands the text back under
        // Intents.Scan.RESULT, and the next started intent is what the screen opened for that
        // code, or null if it opened nothing.
        index.findViewById(R.id.scanIv).performClick();
        Intent scanner = shadowOf(index).getNextStartedActivity();
        shadowOf(index).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, contents));
        return shadowOf(index).getNextStartedActivity();
    }

    @Test
    public void aScannedOrderCodeOpensTheOrderCheckAndAForeignCodeOpensNothing() {
        meTab(null);
        // As OutdoorOrderDetailActivity makes an order's code.
        Intent check = scan(String.format(ApiUrls.appInfoDownload, "1001", "company",
                "{\"type\":5,\"schemeName\":\"com.zenvolio.app-1001\",\"data\":{\"orderId\":42}}"));
        assertEquals(OutdoorOrderQrCodeCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(42, check.getLongExtra("id", -1));

        // A URL not built that way opens nothing and shows "无法识别的二维码".
        assertNull(scan("http://example.org/?info=hello"));
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
    }
}
