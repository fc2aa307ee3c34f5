/*
 * Tests the browsing-footprint list: setUp records two views for alice, takes the later-viewed
 * goods off sale and opens the list once the first name appears. The test checks the listed
 * prices, the newest-first order, that only goods still on sale open their detail page, and that
 * clearing empties the backend's footprint store.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.ShoppingEndpoints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsFootprintsActivityTest {
    private ShoppingEndpoints.Data shop;
    private Activity page;

    @Before
    public void setUp() {
        BackendServer backend = AppRun.backend();
        long me = AppRun.login(backend, "alice").getId();
        shop = backend.getState().shopping;
        shop.viewGoods(me, 80001);
        shop.viewGoods(me, 80003);
        // Status 2 is what makes a later tap on this goods show the off-sale toast and start
        // nothing.
        shop.goods.get(80003L).status = 2;
        // The shop "me" page's footprint item.
        page = AppRun.start(GoodsFootprintsActivity.createIntent(Robolectric.buildActivity(Activity.class).setup().get(), 1001, me));
        AppRun.waitFor(() -> AppRun.texts(page).contains("户外双肩登山包"));
    }

    @Test
    public void viewedGoodsAreListedNewestFirstOpenedOnlyOnSaleAndCleared() {
        List<String> texts = AppRun.texts(page);
        assertTrue(texts.containsAll(Arrays.asList("原价：￥299.00", "现价：￥199.00", "销量：36")));
        // 80003 was viewed after 80001, so its row comes first.
        assertTrue(texts.indexOf("防风防水冲锋衣") < texts.indexOf("户外双肩登山包"));
        AppRun.clickText(page.getWindow().getDecorView(), "防风防水冲锋衣");
        assertEquals("该商品已下架", ShadowToast.getTextOfLatestToast());
        // Nothing was started for the off-sale goods.
        assertNull(shadowOf(page).peekNextStartedActivity());
        AppRun.clickText(page.getWindow().getDecorView(), "户外双肩登山包");
        assertEquals(GoodsDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.rightTextView).performClick();
        // The clear option is looked up inside the dialog's button row.
        AppRun.clickText(ShadowDialog.getLatestDialog().findViewById(R.id.llButtons), "清空足迹");
        AppRun.waitFor(() -> !AppRun.texts(page).contains("户外双肩登山包"));
        // Clearing empties the backend's footprints, not only the list on screen.
        assertTrue(shop.footprints.isEmpty());
    }
}
