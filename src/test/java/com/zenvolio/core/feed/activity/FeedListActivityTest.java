/*
 * Covers the feed list in two modes chosen by intent extras: one user's feeds and one topic's
 * feeds. setUp stores three feeds: anna's "第一条", bob's "别人的", and anna's "第二条" under the subject
 * "爬山". So anna's list should show two feeds and the topic list one. open forwards its arguments
 * to AppRun.open as extras and waits for more than two adapter entries. rows unwraps the ListView
 * inside the pull-to-refresh view.
 */
package com.zenvolio.core.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedListActivityTest {
    private BackendServer backend;
    private long anna;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        long bob = AppRun.account(backend, "bob");
        anna = AppRun.signIn(backend, "anna");
        backend.getState().feeds.add(anna, 1, "{\"text\":\"第一条\"}", 0, null);
        backend.getState().feeds.add(bob, 1, "{\"text\":\"别人的\"}", 0, null);
        backend.getState().feeds.add(anna, 1, "{\"text\":\"第二条\"}", 0, "爬山");
    }

    private static FeedListActivity open(Object... extras) {
        final FeedListActivity list = AppRun.open(FeedListActivity.class, extras);
        // The ListView's adapter count includes any header and footer views, not only feed rows.
        AppRun.waitFor(() -> rows(list).getCount() > 2);
        return list;
    }

    private static ListView rows(FeedListActivity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
    }

    @Test
    public void myFeedsNewestFirstOpenTheMessageCenterAndLoseADeletedOne() {
        // Type 1 with anna's id must list only her two feeds, newest first.
        final FeedListActivity list = open("type", 1, "id", anna, "extra_title", "动态"); // as the profile page does
        List<String> texts = AppRun.texts(list);
        assertTrue(texts.indexOf("第二条") >= 0 && texts.indexOf("第二条") < texts.indexOf("第一条"));
        assertFalse(texts.contains("别人的"));
        // On this list, the right icon opens the notification center with 2 in its "from" extra.
        list.findViewById(R.id.rightIcon).performClick();
        Intent center = shadowOf(list).getNextStartedActivity();
        assertEquals(FeedNotifyCenterActivity.class.getName(), center.getComponent().getClassName());
        assertEquals(2, center.getIntExtra("from", 0));

        // The newest opened and deleted on its page leaves the list.
        rows(list).performItemClick(null, rows(list).getHeaderViewsCount(), 0);
        Activity detail = AppRun.start(shadowOf(list).getNextStartedActivityForResult().intent);
        detail.findViewById(R.id.rightIcon).performClick();
        // Deleting takes two dialogs: choose delete from the menu, then confirm.
        AppRun.tapInDialog("删除", "删除");
        AppRun.tapInDialog("确定删除？", "确定");
        AppRun.waitFor(detail::isFinishing);
        AppRun.giveBack(list, detail);
        AppRun.pass(100);
        // After the detail's result is handed back, the deleted feed must be gone while the other
        // feed stays.
        assertFalse(AppRun.texts(list).contains("第二条"));
        assertTrue(AppRun.texts(list).contains("第一条"));
        // Three feeds were stored and one was deleted.
        assertEquals(2, backend.getState().feeds.feeds.size());
    }

    @Test
    public void aTopicListsItsFeedsAndPostsUnderIt() {
        // Type 4 with a subject lists only feeds under that subject, and the topic is shown as
        // "#爬山#".
        final FeedListActivity topic = open("type", 4, "subject", "爬山");
        assertTrue(AppRun.texts(topic).contains("#爬山#"));
        assertTrue(AppRun.texts(topic).contains("第二条"));
        assertFalse(AppRun.texts(topic).contains("第一条"));
        topic.findViewById(R.id.rightIcon).performClick();
        topic.findViewById(R.id.tvPublishText).performClick();
        FeedContainerActivityTest.publish(topic, shadowOf(topic).getNextStartedActivityForResult(), "山顶见");
        // Index 3 is the new post, after the three from setUp. Publishing from a topic list stores
        // it under that topic's subject.
        assertEquals("爬山", backend.getState().feeds.feeds.get(3).subject);
        AppRun.waitFor(() -> AppRun.texts(topic).contains("山顶见"));
    }
}
