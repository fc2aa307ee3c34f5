/*
 * Checks that the goods list loads with names, original and current prices and sales, and that
 * tapping a goods starts its detail page.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.app.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest {
    @Test
    public void goodsAreListedWithPricesAndOpen() {
        BackendServer backend = AppRun.backend();
        AppRun.login(backend, "alice");
        // Started with no extras, so the list needs only the logged-in session.
        Activity list = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class));
        AppRun.waitFor(() -> AppRun.texts(list).contains("防风防水冲锋衣"));
        assertTrue(AppRun.texts(list).containsAll(Arrays.asList("户外双肩登山包", "原价：￥699.00", "现价：￥459.00", "销量：8")));
        AppRun.clickText(list.getWindow().getDecorView(), "防风防水冲锋衣");
        Intent detail = shadowOf(list).getNextStartedActivity();
        // Only the started intent is checked; the detail page itself is not launched.
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
