/*
 * Tests buying a membership: setUp logs in as a guest, opens VipActivity, waits for the non-member
 * text, taps buy and starts the BindVipPhoneActivity the centre asked for with request code 1001,
 * then waits for its two plans. PayTask's test result status decides what the payment step reports
 * and is reset after each test so it does not carry over. The tests show that an unfinished
 * payment leaves an unpaid order and no membership, and that a payment counts only once the
 * backend marks orders paid, after which the centre, given the purchase screen's result, shows the
 * remaining days.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    private BackendServer backend;
    private long rid;
    private VipActivity centre;
    /**
     * Keeps the intent and request code so the purchase screen's result can be handed back to
     * centre later.
     */
    private ShadowActivity.IntentForResult buying;
    private BindVipPhoneActivity buy;
    private ListView plans;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        AppRun.guest();
        rid = AppApplication.getUserRole(1001L).getId();
        // As the profile menu opens it; "开通" opens the purchase.
        centre = (VipActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), VipActivity.class));
        AppRun.waitFor(() -> "开通会员，开启VIP之旅".equals(text(centre, R.id.signature)));
        centre.findViewById(R.id.buyBtn).performClick();
        // getNextStartedActivityForResult only records the request, so the purchase screen is
        // started by hand from its intent.
        buying = Shadows.shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(1001, buying.requestCode);
        buy = (BindVipPhoneActivity) AppRun.start(buying.intent);
        plans = buy.findViewById(R.id.listView);
        AppRun.waitFor(() -> plans.getAdapter().getCount() == 2);
    }

    @After
    public void tearDown() {
        PayTask.setTestResultStatus(null);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidPlanLeavesTheOrderUnpaidAndNoMembership() {
        assertEquals("月度会员  30天  ￥15.00", plans.getAdapter().getItem(0));
        plans.performItemClick(null, 0, 0);
        // Without a phone number the plan tap is refused before any order exists.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.getState().points.orders.isEmpty());
        ((EditText) buy.findViewById(R.id.phoneEdt)).setText("13800000009");
        plans.performItemClick(null, 0, 0);
        AppRun.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // The order is created even though payment did not finish, and stays unpaid; invalidTime
        // stays 0, so no membership.
        assertFalse(backend.getState().points.orders.values().iterator().next().paid);
        assertEquals(0, backend.getState().points.vip(rid).invalidTime);
        assertFalse(buy.isFinishing());
    }

    @Test
    public void paidPlanMakesAMemberOnceTheServerHasThePayment() {
        // "9000" makes PayTask report a successful payment.
        PayTask.setTestResultStatus("9000");
        ((EditText) buy.findViewById(R.id.phoneEdt)).setText("13800000009");
        // Alipay says paid, but no payment notice reached the server.
        plans.performItemClick(null, 0, 0);
        AppRun.waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(buy.isFinishing());
        // paidOnCreate makes the backend mark new orders paid, so the second tap's order is
        // confirmed and the purchase screen finishes.
        backend.getState().points.paidOnCreate = true;
        plans.performItemClick(null, 0, 0);
        AppRun.waitFor(buy::isFinishing);
        // The result is handed back by hand, with the code and intent the purchase screen set,
        // since nothing here delivers it to centre.
        Shadows.shadowOf(centre).receiveResult(buying.intent, Shadows.shadowOf(buy).getResultCode(),
                Shadows.shadowOf(buy).getResultIntent());
        // The monthly plan gives 30 days, so the buy button is hidden and invalidTime lies in the
        // future.
        AppRun.waitFor(() -> "距离会员到期还有:30天".equals(text(centre, R.id.signature)));
        assertEquals(View.GONE, centre.findViewById(R.id.buyBtn).getVisibility());
        assertTrue(backend.getState().points.vip(rid).invalidTime > System.currentTimeMillis());
    }
}
