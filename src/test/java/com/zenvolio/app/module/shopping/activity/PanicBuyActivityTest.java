/*
 * Seeds four flash-sale entries and checks that the page for slot 7 shows each goods' stock left,
 * the sold-out and upcoming states, and leaves out the entry of another slot.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;

import com.zenvolio.app.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.ShoppingEndpoints;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PanicBuyActivityTest {
    /**
     * Runs on a 2000dp-tall screen so every row is laid out and its texts can be read.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void flashSaleShowsStockLeftAndTheSlotsState() {
        BackendServer backend = AppRun.backend();
        AppRun.login(backend, "alice");
        ShoppingEndpoints.Data shop = backend.getState().shopping;
        long now = System.currentTimeMillis();
        // Stock 50 with 12 sold shows as 38 left.
        shop.addSecKill(80002, 7, 59, 50, now - 60000, now + 3600000L).saleCount = 12;
        // All 5 sold: shown as sold out with 0 left.
        shop.addSecKill(80003, 7, 299, 5, now - 60000, now + 3600000L).saleCount = 5;
        // Starts in an hour, so it is shown as upcoming at ￥99.00.
        shop.addSecKill(80001, 7, 99, 20, now + 3600000L, now + 7200000L);
        // Slot 8 isn't the one opened, so its ￥9.00 price must not appear.
        shop.addSecKill(80001, 8, 9, 20, now - 60000, now + 3600000L);
        Activity sale = AppRun.start(PanicBuyActivity.createIntent(Robolectric.buildActivity(Activity.class).setup().get(), 1001, 7));
        AppRun.waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            return AppRun.texts(sale).contains("轻量化折叠登山杖");
        });
        List<String> texts = AppRun.texts(sale);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("原价:￥128.00", "￥59.00", "仅剩38件", "已抢完", "仅剩0件", "即将开抢", "￥99.00")));
        assertTrue(!texts.contains("￥9.00"));
    }
}
