/*
 * Checks the activity order list and order detail: cancelling a pending order, paying it by Alipay
 * and asking a refund for a valid one. order() puts an order straight into the backend's order map
 * and is also used by the QR check test. detail() opens an order's detail and waits until its
 * title shows. The payment test runs three Alipay attempts in a row against a changing PayTask
 * test status and backend flag. The PayTask status is static and is reset after each test.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;
import backend.BackendState;
import backend.OutdoorsEndpoints;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OutdoorOrderDetailActivityTest {
    /**
     * The logged-in role; orders made through order() belong to it.
     */
    private BackendState.Role me;
    private OutdoorsEndpoints.Data d;

    @Before
    public void setUp() {
        BackendServer backend = AppRun.backend();
        me = backend.getState().role(AppRun.login(backend, "13800000001").getId());
        d = backend.getState().outdoors;
    }

    @After
    public void tearDown() {
        // The PayTask test status is static, so it is cleared here to keep one test's payment
        // result from reaching the next.
        PayTask.setTestResultStatus(null);
    }

    /** An order of role as the stand-in's order creation leaves it. */
    static OutdoorsEndpoints.Order order(OutdoorsEndpoints.Data d, BackendState.Role role, String title, int status) {
        // The id comes from the backend's own counter, so it cannot clash with orders the backend
        // creates.
        OutdoorsEndpoints.Order o = new OutdoorsEndpoints.Order();
        o.id = d.nextId();
        o.iid = 1001;
        o.rid = role.id;
        o.title = title;
        o.status = status;
        // Both prices are 85, shown as "￥85.0" in the list.
        o.payPrice = o.totalPrice = 85;
        o.createTime = System.currentTimeMillis();
        // Expires 30 × 60 × 1000 = 1,800,000 ms after creation; the detail shows this as a
        // countdown ending in "分钟后失效".
        o.invalidTime = o.createTime + 30 * 60 * 1000L;
        // The role's nickname becomes the order's contact name, which the QR check screen shows
        // after "联系人：".
        o.name = role.nickname;
        d.orders.put(o.id, o);
        return o;
    }

    private Activity detail(OutdoorsEndpoints.Order o) {
        // The detail takes the role id, the interest 1001 and the order id.
        final Activity detail = AppRun.start(OutdoorOrderDetailActivity.newIntent(RuntimeEnvironment.getApplication(), me.id, 1001, o.id));
        AppRun.waitFor(() -> AppRun.texts(detail).contains(o.title));
        return detail;
    }

    private static void payByAlipay(Activity detail) {
        // The second button opens the payment dialog, and the Alipay choice in it starts the
        // payment.
        detail.findViewById(R.id.tv_order_button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_ali).performClick();
    }

    private static boolean toast(String text) {
        // Comparing from the expected text means a null latest toast just gives false.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myOrdersListTheirStateAndAPendingOneIsCancelledFromItsDetail() {
        OutdoorsEndpoints.Order waiting = order(d, me, "雪山攀登", OutdoorsEndpoints.WAITING);
        order(d, me, "夜爬", OutdoorsEndpoints.CANCELLED);
        // The profile menu opens the orders with a plain intent; the first tab loads half a second later.
        final Activity page = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OutdoorOrderPageActivity.class));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppRun.waitFor(() -> AppRun.texts(page).contains("雪山攀登"));
        final ListView all = (ListView) page.findViewById(R.id.listview);
        // The cancelled order, created second, is expected in the first row, with its title and
        // then its status.
        assertEquals(Arrays.asList("夜爬", "已取消"), AppRun.texts(all).subList(0, 2));
        assertTrue(AppRun.texts(all).containsAll(Arrays.asList("雪山攀登", "待支付", "￥85.0")));
        AppRun.clickText(all, "雪山攀登");
        final Activity detail = AppRun.next(page);
        // The countdown text is shown only for a pending order, so this wait confirms which detail
        // opened.
        AppRun.waitFor(() -> AppRun.texts(detail).stream().anyMatch(t -> t.endsWith("分钟后失效")));
        detail.findViewById(R.id.tv_order_button1).performClick();
        // The first button asks for confirmation, and "是" confirms the cancel.
        AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        // Once cancelled the order has no actions, so the bottom bar is hidden.
        AppRun.waitFor(() -> detail.findViewById(R.id.rl_bottom).getVisibility() == View.GONE);
        assertEquals(OutdoorsEndpoints.CANCELLED, waiting.status);

        // Back on the list, it reloads.
        detail.finish();
        // The finished detail's result goes back to the list page, which reloads and drops the
        // "待支付" row.
        AppRun.giveBack(page, detail);
        AppRun.waitFor(() -> !AppRun.texts(all).contains("待支付"));
    }

    @Test
    public void aPendingOrderIsPaidOnlyWhenThePaymentReallySucceeded() {
        OutdoorsEndpoints.Order waiting = order(d, me, "雪山攀登", OutdoorsEndpoints.WAITING);
        Activity detail = detail(waiting);
        payByAlipay(detail);
        // With no PayTask status set, the payment fails on the client and the server is never
        // told.
        AppRun.waitFor(() -> toast("支付失败"));
        // Alipay says paid but the server was not paid: the report is refused.
        PayTask.setTestResultStatus("9000");
        payByAlipay(detail);
        AppRun.waitFor(() -> toast("支付未完成"));
        assertEquals(OutdoorsEndpoints.WAITING, waiting.status);
        // Now the backend also takes the payment, so the third attempt is accepted and the order
        // becomes VALID.
        d.paymentsSucceed = true;
        payByAlipay(detail);
        AppRun.waitFor(() -> waiting.status == OutdoorsEndpoints.VALID);
        // A paid order has no pending actions, so the bottom bar goes away as it does after a
        // cancel.
        AppRun.waitFor(() -> detail.findViewById(R.id.rl_bottom).getVisibility() == View.GONE);
    }

    @Test
    public void aValidOrderShowsItsVoucherAndAsksARefund() {
        OutdoorsEndpoints.Order valid = order(d, me, "雪山攀登", OutdoorsEndpoints.VALID);
        final Activity detail = detail(valid);
        assertTrue(AppRun.texts(detail).contains("有效"));
        // Only a valid order shows its QR voucher.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivQrCode).getVisibility());
        detail.findViewById(R.id.tv_order_button3).performClick();
        // The third button requests the refund; the backend moves the order to status 12 and the
        // status text changes to match.
        AppRun.waitFor(() -> valid.status == 12);
        AppRun.waitFor(() -> "申请退款".equals(((TextView) detail.findViewById(R.id.tv_status)).getText().toString()));
    }
}
