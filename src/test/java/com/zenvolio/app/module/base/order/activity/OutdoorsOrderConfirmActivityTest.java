/*
 * Tests the order confirmation screen for an outdoor meet-up: setUp logs in and keeps the user's
 * role and outdoors data; confirm seeds a meet-up with the given cost and an insurance fee of 10,
 * opens its detail page and fires the page's "h5Payfor" call to reach the confirm screen.
 * chooseCoupon picks the first coupon and returns, due reads the amount to pay, and order confirms
 * and returns the detail intent started as the screen finishes. PayTask's result status and the
 * backend's payment flag decide whether the order ends paid; the status is reset after each test.
 */
package com.zenvolio.app.module.base.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;
import backend.BackendState;
import backend.OutdoorsEndpoints;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OutdoorsOrderConfirmActivityTest {
    private BackendServer backend;
    private BackendState.Role me;
    private OutdoorsEndpoints.Data d;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        me = backend.getState().role(AppRun.login(backend, "13800000001").getId());
        d = backend.getState().outdoors;
    }

    @After
    public void tearDown() {
        PayTask.setTestResultStatus(null);
    }

    /** The confirm screen as a meet-up page's "h5Payfor" opens it, its quote shown. */
    private Activity confirm(double cost) {
        OutdoorsEndpoints.Act meetUp = d.addAct(3, backend.getState().user(backend.addUser("leader@x.com", "pw")).roles.get(0), "雪山攀登", cost, 0, "");
        meetUp.insuranceFee = 10;
        Activity detail = OutdoorsDetailActivityTest.open(meetUp);
        // The payload's keys field is the new meet-up's id, which is how the confirm screen knows
        // what to quote.
        OutdoorsDetailActivityTest.page(detail, "h5Payfor", "{\"orderType\":3,\"keys\":\"" + meetUp.id + "\"}");
        final Activity confirm = AppRun.next(detail);
        AppRun.waitFor(() -> AppRun.texts(confirm).contains("雪山攀登"));
        return confirm;
    }

    private static void chooseCoupon(Activity confirm) {
        confirm.findViewById(R.id.rlCoupon).performClick();
        Activity coupons = AppRun.next(confirm);
        ((ListView) coupons.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        AppRun.giveBack(confirm, coupons);
    }

    private static String due(Activity confirm) {
        return ((TextView) confirm.findViewById(R.id.tvNeedToPay)).getText().toString();
    }

    /** Confirms; the screen ends and opens the order's detail. */
    private static Intent order(Activity confirm) {
        confirm.findViewById(R.id.btnOrderConfirm).performClick();
        // The screen finishes itself once the order is placed, so finishing is waited on before
        // the started intent is read.
        AppRun.waitFor(confirm::isFinishing);
        Intent detail = Shadows.shadowOf(confirm).getNextStartedActivity();
        assertEquals(OutdoorOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    @Test
    public void couponCoinsAndInsuranceMakeThePriceAndAnUnpaidOrderWaits() {
        // Worked price: cost 100 with the 20-off coupon (threshold 50 met) is 80; the coinCancelTv
        // click takes the 500 points' 5.00 off, giving 75; adding the 10 insurance gives 85. The
        // discount line shows 25.00 (20 + 5) and the gross 110.00 (100 + 10).
        d.addCoupon(me.id, "满50减20", 20, 50);
        backend.getState().points.coins(me.id).give = 500;
        Activity confirm = confirm(100);
        assertTrue(AppRun.texts(confirm).containsAll(Arrays.asList("￥100.0", "报名费", "10.0元", "使用500积分兑换5.00元")));
        chooseCoupon(confirm);
        assertEquals("¥ 80.00", due(confirm));
        confirm.findViewById(R.id.coinCancelTv).performClick();
        assertEquals("¥ 75.00", due(confirm));
        confirm.findViewById(R.id.premiumTv).performClick();
        assertEquals("¥ 85.00", due(confirm));
        assertTrue(AppRun.texts(confirm).containsAll(Arrays.asList("- ￥25.00", "￥110.00")));

        // The Alipay stand-in answers unpaid: the order waits for payment.
        Intent detail = order(confirm);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The only order holds the 85 due and waits for payment, and the 500 points are spent
        // although payment failed.
        OutdoorsEndpoints.Order order = d.orders.values().iterator().next();
        assertEquals(order.id, detail.getLongExtra("id", 0));
        assertEquals(85.0, order.payPrice, 0.001);
        assertEquals(OutdoorsEndpoints.WAITING, order.status);
        assertEquals(0, backend.getState().points.coins(me.id).give);
    }

    @Test
    public void aCouponAbovePriceMakesItFreeAndTheOrderSkipsPayment() {
        // A 15-off coupon on a cost of 10 makes the due 0.00 rather than negative, and the order
        // becomes valid without any payment.
        d.addCoupon(me.id, "立减15", 15, 0);
        Activity confirm = confirm(10);
        chooseCoupon(confirm);
        assertEquals("¥ 0.00", due(confirm));
        order(confirm);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(OutdoorsEndpoints.VALID, d.orders.values().iterator().next().status);
    }

    @Test
    public void insuranceAddedAfterACouponAbovePriceIsDueOnlyBeyondTheCoupon() {
        d.addCoupon(me.id, "立减15", 15, 0);
        Activity confirm = confirm(10);
        chooseCoupon(confirm);
        // With insurance the total is 10 + 10 = 20; the coupon's 15 leaves 5 due.
        confirm.findViewById(R.id.premiumTv).performClick();
        assertEquals("¥ 5.00", due(confirm));
    }

    @Test
    public void aPaidAlipayAnswerReportsSuccess() {
        // Here PayTask reports success and the backend accepts payments; with no coupon or points
        // the order pays the full 30.
        PayTask.setTestResultStatus("9000");
        d.paymentsSucceed = true;
        order(confirm(30));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(30.0, d.orders.values().iterator().next().payPrice, 0.001);
    }
}
