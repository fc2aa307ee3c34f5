/*
 * Checks the home tab of IndexActivity against seeded outdoor activities: the test seeds two
 * activities, one costing 80, logs in, waits for the price text, then taps the price row and a
 * module cell. The row opens H5Activity with the activity's detail URL; the module cell starts
 * IndexActivity again with action 3, which, once started, shows the ModuleTabFragment and its
 * filter bar.
 */
package com.zenvolio.app.module.base.homepage.fragment;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.fragment.ModuleTabFragment;
import com.zenvolio.core.activity.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

import backend.BackendServer;
import backend.BackendState;
import backend.OutdoorsEndpoints;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void homeShowsTheInterestBlocksAndATappedBlockOpensWhatItNames() {
        BackendServer backend = AppRun.backend();
        BackendState.Role leader = backend.getState().user(backend.addUser("leader@x.com", "pw")).roles.get(0);
        OutdoorsEndpoints.Act act = backend.getState().outdoors.addAct(1, leader, "周末徒步", 80, 0, "");
        backend.getState().outdoors.addAct(3, leader, "一起骑行", 0, 0, "");
        AppRun.login(backend, "13800000001");
        final Activity index = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
        // "￥80.0" is the seeded cost 80 printed as a double, and only that activity shows it, so
        // its appearance means the list has loaded.
        AppRun.waitFor(() -> AppRun.texts(index).contains("￥80.0"));
        // Banner (both), the interest's module grid, one row per activity with its cost.
        assertTrue(AppRun.texts(index).containsAll(Arrays.asList("一起骑行", "户外", "游记", "活动", "话题", "周末徒步")));

        AppRun.clickText(index.getWindow().getDecorView(), "￥80.0");
        Intent page = Shadows.shadowOf(index).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // The URL ends with interest id 1001 and the activity's own id.
        assertTrue(page.getStringExtra("url").endsWith("/event/1001/detail/" + act.id));

        // A module cell (action 3) asks the main screen for its modules tab.
        AppRun.clickText(index.getWindow().getDecorView(), "话题");
        Intent main = Shadows.shadowOf(index).getNextStartedActivity();
        assertEquals(3, main.getIntExtra("action", 0));
        final IndexActivity tabs = (IndexActivity) AppRun.start(main);
        // The fragment is attached after start, so the fragment list is polled; the filter labels
        // then prove the modules tab is the one shown.
        AppRun.waitFor(() -> tabs.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ModuleTabFragment));
        assertTrue(AppRun.texts(tabs).containsAll(Arrays.asList("难易程度", "行程天数")));
    }
}
