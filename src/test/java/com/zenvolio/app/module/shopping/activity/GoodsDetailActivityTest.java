/*
 * Checks that the goods detail page's title-bar icon opens the liker list for the same goods.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {
    @Test
    public void theTitleBarIconListsWhoLikedTheGoods() {
        AppRun.login(AppRun.backend(), "alice");
        Activity detail = AppRun.open(GoodsDetailActivity.class, "goods_id", 80001L);
        detail.findViewById(R.id.rightIcon).performClick();
        Intent likers = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsLikerActivity.class.getName(), likers.getComponent().getClassName());
        // The goods id arrives as a long extra but is passed on as the string "80001", the same
        // form the liker test starts with.
        assertEquals("80001", likers.getStringExtra("id"));
    }
}
