/*
 * Seeds likes from two new users on different goods and checks that the liker list for goods 80001
 * shows only bob, and that tapping him starts another activity.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.app.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;
import backend.ShoppingEndpoints;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsLikerActivityTest {
    @Test
    public void peopleWhoLikedTheGoodsAreListed() {
        BackendServer backend = AppRun.backend();
        AppRun.login(backend, "alice");
        ShoppingEndpoints.Data shop = backend.getState().shopping;
        // addUser gives each user a role; the like is recorded against the id of the first role.
        shop.likeGoods(backend.getState().user(backend.addUser("bob", "pw")).roles.get(0).id, 80001);
        shop.likeGoods(backend.getState().user(backend.addUser("carol", "pw")).roles.get(0).id, 80002);
        // The id extra is a string, as GoodsDetailActivity passes it.
        Activity likers = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), GoodsLikerActivity.class).putExtra("id", "80001"));
        AppRun.waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            return AppRun.texts(likers).contains("bob");
        });
        // carol liked 80002, so she is left out of this list.
        assertFalse(AppRun.texts(likers).contains("carol"));
        AppRun.clickText(likers.getWindow().getDecorView(), "bob");
        assertTrue(shadowOf(likers).getNextStartedActivity() != null);
    }
}
