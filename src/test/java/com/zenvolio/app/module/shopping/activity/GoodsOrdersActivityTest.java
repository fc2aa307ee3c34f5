/*
 * Places one unpaid and one paid order for alice and checks that the order list shows both with
 * totals and statuses, then that the pending-shipment tab lists only the paid one. That tab's rows
 * are read from the fragment of the pager's current page, so the last check is scoped to it.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;
import backend.ShoppingEndpoints;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsOrdersActivityTest {
    @Test
    public void ordersAreListedWithTheirTotalsAndFilteredByStatus() {
        BackendServer backend = AppRun.backend();
        long me = AppRun.login(backend, "alice").getId();
        ShoppingEndpoints.Data shop = backend.getState().shopping;
        ShoppingEndpoints.Order waiting = shop.placeOrder(me, 80001, 1, 0);
        ShoppingEndpoints.Order paid = shop.placeOrder(me, 80002, 3, 0);
        // Only the second order is paid, so it alone should reach the pending-shipment state.
        shop.payOrder(paid.id);
        Activity orders = AppRun.start(GoodsOrdersActivity.createIntent(Robolectric.buildActivity(Activity.class).setup().get(), 1001, me));
        AppRun.waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            return AppRun.texts(orders).contains("订单号：" + paid.orderNo);
        });
        // 3 items at 99.00 each give the ￥297.00 total.
        assertTrue(AppRun.texts(orders).containsAll(Arrays.asList("订单号：" + waiting.orderNo, "￥199.00", "x3", "￥297.00", "待付款", "待发货")));
        AppRun.clickText(orders.getWindow().getDecorView(), "待发货");
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewPager);
        // Asks the adapter for the current page's fragment; its view limits the texts read below
        // to that tab.
        View paidTab = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        AppRun.waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            return AppRun.texts(paidTab).contains("订单号：" + paid.orderNo);
        });
        // The unpaid order must not appear under this tab.
        assertFalse(AppRun.texts(paidTab).contains("订单号：" + waiting.orderNo));
    }
}
