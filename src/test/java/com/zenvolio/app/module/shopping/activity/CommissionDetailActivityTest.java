/*
 * Checks that the commission bill list shows one row per paid sale, each with its commission and
 * whether it still waits for a payout account. Two bag orders are paid through alice's store, the
 * first before any account is bound and the second after, and the bill list is reached from the
 * shop account page.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.BackendServer;
import backend.ShoppingEndpoints;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CommissionDetailActivityTest {
    @Test
    public void billsShowEachSalesCommissionAndWhetherItWaitsForAnAccount() {
        BackendServer backend = AppRun.backend();
        long me = AppRun.login(backend, "alice").getId();
        AppRun.openStore(backend, me);
        ShoppingEndpoints.Data shop = backend.getState().shopping;
        long bag = shop.goods.keySet().iterator().next();
        // The buyer id differs from alice's; 2 bags give ￥40.0 commission and the later 1 bag
        // ￥20.0, totalling the ￥60.00 waited for below.
        shop.payOrder(shop.placeOrder(me + 100, bag, 2, me).id);
        shop.distributors.get(me).account = "me@pay.cn";
        shop.payOrder(shop.placeOrder(me + 101, bag, 1, me).id);

        Activity account = AppRun.start(MyShoppingAccountActivity.newIntent(
                Robolectric.buildActivity(Activity.class).setup().get(), 1001, me));
        AppRun.waitFor(() -> AppRun.texts(account).contains("￥60.00"));
        account.findViewById(R.id.ll_commission_detail).performClick();
        Activity bills = AppRun.next(account);
        AppRun.waitFor(() -> AppRun.texts(bills).contains("等待入账"));
        assertTrue(AppRun.texts(bills).toString(), AppRun.texts(bills).containsAll(Arrays.asList(
                "佣金：￥20.0", "佣金：￥40.0", "未绑定账户", "户外双肩登山包")));
    }
}
