/*
 * Tests the first-level team page of alice's store. owner adds a user, opens a store for that
 * user's first role and joins it to a leader's team, returning the role id, so a member tree can
 * be built; open starts the page from a plain launching activity. One test builds a two-level team
 * and checks totals and the drill-down into a member's own team; the other checks the refusal for
 * a role with no store.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;

import com.zenvolio.app.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;
import backend.ShoppingEndpoints;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MyTeamLevel1ActivityTest {
    private BackendServer backend;
    private long me;
    private Activity profile;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        me = AppRun.login(backend, "alice").getId();
        profile = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private long owner(String name, long leader) {
        // The new user's first role is the id used for both the store and the team.
        long rid = backend.getState().user(backend.addUser(name, "pw")).roles.get(0).id;
        AppRun.openStore(backend, rid);
        backend.getState().shopping.joinTeam(rid, leader);
        return rid;
    }

    /** The shop "me" page's team item. */
    private Activity open() {
        return AppRun.start(MyTeamLevel1Activity.newIntent(profile, 1001, me));
    }

    @Test
    public void teamShowsTotalsAndOpensAMembersOwnTeam() {
        AppRun.openStore(backend, me);
        long b = owner("b", me);
        owner("c", me);
        owner("d", b);
        ShoppingEndpoints.Data shop = backend.getState().shopping;
        long bag = shop.goods.keySet().iterator().next();
        // b sells 2 bags to a buyer distinct from alice.
        shop.payOrder(shop.placeOrder(me + 100, bag, 2, b).id);

        Activity team = open();
        AppRun.waitFor(() -> AppRun.texts(team).contains("c"));
        // b, c and d; b's sale of 2 bags brings a team bonus of 2 x 5.
        assertTrue(AppRun.texts(team).containsAll(Arrays.asList("3", "收入团队奖金总计￥10.0", "我的一级成员(2)", "b", "团队1人")));
        AppRun.clickText(team.getWindow().getDecorView(), "b");
        Activity level2 = AppRun.next(team);
        AppRun.waitFor(() -> AppRun.texts(level2).contains("d"));
        // b's team counts that single order of 2 bags, totalling ￥398.0, i.e. 199.0 each.
        assertTrue(AppRun.texts(level2).contains("团队累计成交1单，累计销售额￥398.0"));
    }

    @Test
    public void aRoleWithoutAStoreIsRefused() {
        // alice has no store in this test, so opening the page ends in the toast instead of a
        // list.
        open();
        AppRun.waitFor(() -> "你还没有开店".equals(ShadowToast.getTextOfLatestToast()));
    }
}
