/*
 * Drives the main screen's "活动" tab in Robolectric against a local backend: each test seeds
 * backend state, logs in, starts IndexActivity, taps the tab by its text, then polls with
 * AppRun.waitFor until the modules fragment's view shows what it expects. The modules helper finds
 * the ModuleTabFragment through the support fragment manager, so the tab must have been chosen
 * before it can return a view. The tests cover the level filter bar, opening a topic's feed list,
 * and the toolbar icons that show only while the topic page is up.
 */
package com.zenvolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.core.feed.activity.FeedListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.BackendServer;
import backend.BackendState;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModuleTabFragmentTest {

    @Test
    public void theModulesTabHasAPagePerModuleAndTheFilterBarNarrowsTheList() {
        BackendServer backend = AppRun.backend();
        BackendState.Role leader = backend.getState().user(backend.addUser("leader@x.com", "pw")).roles.get(0);
        // The two levels differ so that choosing "中级" hides the level-1 activity while the level-3
        // one stays; the note fills the "游记" page.
        backend.getState().outdoors.addAct(1, leader, "休闲漫步", 0, 0, "").level = 1;
        backend.getState().outdoors.addAct(3, leader, "雪山攀登", 0, 0, "").level = 3;
        backend.getState().outdoors.addNote(leader, "秋日游记", "", "");
        AppRun.login(backend, "13800000001");
        final Activity index = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
        AppRun.clickText(index.findViewById(R.id.rgTab), "活动");
        // The fragment is attached only after the tab click is processed, so its view is polled
        // for; the view is then captured once for the lambdas that follow.
        AppRun.waitFor(() -> modules(index) != null);
        final View tab = modules(index);
        AppRun.waitFor(() -> AppRun.texts(tab).containsAll(Arrays.asList("秋日游记", "休闲漫步", "雪山攀登")));
        assertTrue(AppRun.texts(tab).containsAll(Arrays.asList("游记", "活动", "话题", "难易程度", "行程天数")));

        AppRun.clickText(tab, "中级");
        AppRun.waitFor(() -> !AppRun.texts(tab).contains("休闲漫步"));
        assertTrue(AppRun.texts(tab).contains("雪山攀登"));
        // Tapping the chosen level again clears the filter.
        AppRun.clickText(tab, "中级");
        AppRun.waitFor(() -> AppRun.texts(tab).contains("休闲漫步"));
    }

    @Test
    public void aTopicOpensTheFeedsPublishedUnderIt() {
        BackendServer backend = AppRun.backend();
        backend.getState().outdoors.addItem(1001, 103, 10, "周末露营", "", "");
        AppRun.login(backend, "13800000001");
        final Activity index = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
        AppRun.clickText(index.findViewById(R.id.rgTab), "活动");
        AppRun.waitFor(() -> modules(index) != null);
        final View tab = modules(index);
        AppRun.clickText(tab, "话题");
        AppRun.waitFor(() -> AppRun.texts(tab).contains("周末露营"));
        AppRun.clickText(tab, "周末露营");
        // getNextStartedActivity returns the intent the topic tap started without launching it, so
        // its target and extras can be checked directly: type 4 and the topic title as subject.
        Intent feeds = shadowOf(index).getNextStartedActivity();
        assertEquals(FeedListActivity.class.getName(), feeds.getComponent().getClassName());
        assertEquals(4, feeds.getIntExtra("type", 0));
        assertEquals("周末露营", feeds.getStringExtra("subject"));
    }

    @Test
    public void theTopicPagesIconsGoWithTheTabAndComeBackWithIt() {
        AppRun.login(AppRun.backend(), "13800000001");
        final Activity index = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
        AppRun.clickText(index.findViewById(R.id.rgTab), "活动");
        AppRun.waitFor(() -> modules(index) != null);
        AppRun.clickText(modules(index), "话题");
        // The topic page loads asynchronously, so the second icon is waited for; by then the first
        // icon must already be visible.
        AppRun.waitFor(() -> index.findViewById(R.id.rightIcon2).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, index.findViewById(R.id.rightIcon).getVisibility());

        AppRun.clickText(index.findViewById(R.id.rgTab), "首页");
        // Idling the main looper runs the tab switch's pending work, so visibility is read after
        // the fragments have changed: leaving keeps rightIcon but hides rightIcon2, and returning
        // shows both again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, index.findViewById(R.id.rightIcon).getVisibility());
        assertEquals(View.GONE, index.findViewById(R.id.rightIcon2).getVisibility());

        AppRun.clickText(index.findViewById(R.id.rgTab), "活动");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, index.findViewById(R.id.rightIcon).getVisibility());
        assertEquals(View.VISIBLE, index.findViewById(R.id.rightIcon2).getVisibility());
    }

    /**
     * Returns the view of the first attached ModuleTabFragment, or null while none is attached,
     * which is the condition each test's first wait polls on.
     */
    private static View modules(Activity index) {
        for (Fragment f : ((FragmentActivity) index).getSupportFragmentManager().getFragments()) {
            if (f instanceof ModuleTabFragment) {
                return f.getView();
            }
        }
        return null;
    }
}
