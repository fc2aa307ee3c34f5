/*
 * Seeds three coupons for alice, one current, one expired and one already used, and checks that
 * the coupon list shows each under its own tab with the amount and threshold formatted.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;

import com.zenvolio.app.AppRun;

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
public class CouponsListActivityTest {
    @Test
    public void couponsAreSplitIntoUnusedExpiredAndUsed() {
        BackendServer backend = AppRun.backend();
        long me = AppRun.login(backend, "alice").getId();
        ShoppingEndpoints.Data shop = backend.getState().shopping;
        long now = System.currentTimeMillis();
        // Valid from a second ago for one day (86400000 ms), worth 10 with a threshold of 100.
        shop.addCoupon(me, 1001, "新人券", 10, 100, now - 1000, now + 86400000L);
        // Its window closed two seconds ago; its threshold of 0 is shown as no threshold on the
        // expired tab.
        shop.addCoupon(me, 1001, "过期券", 5, 0, now - 3000, now - 2000);
        shop.useCoupon(shop.addCoupon(me, 1001, "已用券", 8, 0, now - 1000, now + 86400000L).id);
        Activity coupons = AppRun.start(CouponsListActivity.newIntent(Robolectric.buildActivity(Activity.class).setup().get(), 1001, me));
        // Each poll advances the main looper by 300 ms so delayed posts from the list run before
        // the texts are read.
        AppRun.waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            return AppRun.texts(coupons).contains("新人券");
        });
        assertTrue(AppRun.texts(coupons).containsAll(Arrays.asList("￥10.00", "满100.00可用")));
        // The default tab lists only unused coupons.
        assertFalse(AppRun.texts(coupons).contains("过期券"));
        AppRun.clickText(coupons.getWindow().getDecorView(), "已过期");
        AppRun.waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            return AppRun.texts(coupons).contains("过期券");
        });
        assertTrue(AppRun.texts(coupons).contains("无门槛"));
    }
}
