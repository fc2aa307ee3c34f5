/*
 * Robolectric tests of the home shell. Each test gets a new backend, skips the introduction, and
 * sets LocationClient's test location to a fixed point, so location reports and cached coordinates
 * compare exactly. guestStart enters through StartActivity as a guest, and login signs in a known
 * account through LoginActivity. The tests then drive tabs, the title-bar icon and dialogs, and
 * check what reached the server, what was stored in preferences, and what was started.
 */
package com.zenvolio.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.start.StartActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.account.activity.LoginActivity;
import com.zenvolio.app.module.outdoors.activity.GlobalSearchActivity;
import com.zenvolio.app.module.shopping.activity.GoodsListActivity;
import com.zenvolio.app.module.shopping.activity.PanicBuyActivity;
import com.zenvolio.core.log.EncryptUtils;
import com.zenvolio.core.log.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home shell: its tabs, the daily version check and the first location report. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        PrefsUtil.put("first", false);
        BDLocation location = new BDLocation();
        location.setLatitude(30.25);
        location.setLongitude(120.15);
        location.setAddrStr("杭州市西湖区");
        location.setCity("杭州");
        // Every location the app gets in these runs is this one; 30.25 and 120.15 are the numbers
        // the tests compare against later.
        LocationClient.setTestLocation(location);
    }

    private Activity guestStart() {
        return AppRun.next(Robolectric.buildActivity(StartActivity.class, new Intent()).setup().get());
    }

    private Activity login() throws Exception {
        // The stored password is built the way the app sends it, so typing "secret" on the login
        // screen matches.
        backend.addUser("13800000000", EncryptUtils.encrypt("13800000000&FINGER&secret", "YOUR_PASSWORD_KEY"));
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.usernameEdt)).setText("13800000000");
        ((EditText) login.findViewById(R.id.passwordEdt)).setText("secret");
        login.findViewById(R.id.loginBtn).performClick();
        return AppRun.next(login);
    }

    /** A guest of a shop interest taps its own page's title-bar icon and picks choice which. */
    private Intent shopIconChoice(int which) {
        // The interest is changed on the server before the app starts, so the app reads the new
        // operate type when it loads.
        backend.getState().interest(1001).operateType = 15;
        final Activity index = guestStart();
        ViewGroup tabs = (ViewGroup) index.findViewById(R.id.rgTab);
        // Child 3 of the tab group is the fourth tab.
        tabs.getChildAt(3).performClick();
        AppRun.waitFor(() -> index.findViewById(R.id.rightIcon).getVisibility() == View.VISIBLE);
        // The icon comes back when the page does.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(3).performClick();
        AppRun.waitFor(() -> index.findViewById(R.id.rightIcon).getVisibility() == View.VISIBLE);
        index.findViewById(R.id.rightIcon).performClick();
        // clickOnItem picks the dialog's list entry by index. The intent the home screen then
        // starts is returned for the test to check.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        return Shadows.shadowOf(index).getNextStartedActivity();
    }

    @Test
    public void theShopPagesIconOpensTheGoodsList() {
        assertEquals(GoodsListActivity.class.getName(), shopIconChoice(0).getComponent().getClassName());
    }

    @Test
    public void theShopPagesIconOpensTheFlashSaleOfItsInterest() {
        Intent sale = shopIconChoice(1);
        assertEquals(PanicBuyActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals(1001, sale.getLongExtra("intrest_id", 0));
        // Defaulting to 0 tells a missing discount_id apart from the -1 the screen is given.
        assertEquals(-1, sale.getLongExtra("discount_id", 0));
    }

    @Test
    public void loggedInUserReportsItsFirstLocationAndAGuestDoesNot() throws Exception {
        guestStart();
        // The first user on the server is the guest registered by the start. It is kept to show
        // later that its role got no location.
        BackendState.Role guestRole = backend.getState().users().get(0).roles.get(0);
        final Activity index = login();
        assertTrue(index instanceof IndexActivity);
        final BackendState.Role role = backend.getState().userByLoginName("13800000000").roles.get(0);
        // Waiting on the server-side role's latitude shows that the report arrived. The preference
        // key is lat followed by the role id, for example lat7 for role 7.
        AppRun.waitFor(() -> role.lat == 30.25);
        assertEquals(120.15, role.lng, 1e-9);
        assertEquals(30.25f, PrefsUtil.get("lat" + role.id, 0f), 1e-4);
        // Exactly zero: the guest's role never received a location.
        assertEquals(0.0, guestRole.lat, 0.0);
    }

    @Test
    public void aNewerVersionIsOfferedOnceADay() {
        backend.setLatestVersion(2, "修复问题", "http://m.zenvolio.test/app.apk");
        guestStart();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本更新", ((TextView) dialog.findViewById(R.id.tvHead)).getText().toString());
        dialog.dismiss();
        // Resetting the dialog record lets the next check see only dialogs opened by the second
        // home screen, which is expected to offer no update on the same day.
        ShadowDialog.reset();
        Robolectric.buildActivity(IndexActivity.class).setup();
        AppRun.waitFor(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aCardActionOpensTheTabItAsksFor() {
        guestStart();
        // Action 3 makes the home screen open on the tab whose title is checked next. Clicking
        // child 3 afterwards switches to another tab.
        Intent intent = new Intent().putExtra("action", 3);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
        assertEquals("活动", ((TextView) index.findViewById(R.id.titleTextView)).getText().toString());
        index.findViewById(R.id.rgTab);
        ((android.view.ViewGroup) index.findViewById(R.id.rgTab)).getChildAt(3).performClick();
        assertEquals("我的", ((TextView) index.findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void theHomeTabsRightIconSearchesNearTheCachedLocation() {
        Activity index = guestStart();
        long rid = AppApplication.findUserRole(((IndexActivity) index).getAppId()).getId();
        // The icon is checked only after the location is cached under the role's key, because the
        // search carries those cached coordinates.
        AppRun.waitFor(() -> PrefsUtil.get("lat" + rid, 0f) > 0);
        assertEquals(View.VISIBLE, index.findViewById(R.id.rightIcon).getVisibility());
        index.findViewById(R.id.rightIcon).performClick();
        Intent search = Shadows.shadowOf(index).getNextStartedActivity();
        assertEquals(GlobalSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(30.25, search.getDoubleExtra("lat", 0), 1e-4);
        assertEquals(120.15, search.getDoubleExtra("lng", 0), 1e-4);
    }
}
