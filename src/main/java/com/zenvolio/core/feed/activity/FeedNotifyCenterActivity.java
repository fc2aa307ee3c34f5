/*
 * Loads up to MAX_COUNT stored notifications for the current role once in onCreate and shows them
 * through FeedNotifyAdapter, then marks that role's notifications read. The adapter and the click
 * handler share one list, so it is only ever changed in place and followed by
 * notifyDataSetChanged. The clear action deletes the stored rows first and then empties that list.
 */
package com.zenvolio.core.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.database.bean.FeedNotifyBean;
import com.zenvolio.core.database.handler.FeedNotifyHandler;
import com.zenvolio.core.feed.adapter.FeedNotifyAdapter;
import com.zenvolio.core.log.EmptyViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The current role's feed notifications (reminders, comments, replies, likes, reposts of its
 * feeds), newest first, kept on the device (FeedNotifyHandler). Opening it marks them read; a tap
 * opens the feed; "清空" removes them all.
 */
public class FeedNotifyCenterActivity extends TitleBarActivity {

    /**
     * Upper bound passed to the handler, so at most this many notifications are loaded and shown.
     */
    private static final int MAX_COUNT = 200;

    /**
     * Owned here and handed to the adapter by reference, so replacing this list instead of
     * changing it would leave the adapter showing the old one.
     */
    private final List<FeedNotifyBean> notifications = new ArrayList<>();
    private FeedNotifyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_notify_center);
        setTitle("消息");
        setRightTextOnly("清空");
        ListView listView = (ListView) findViewById(R.id.lv);
        View emptyView = EmptyViewFactory.createEmptyViewWithText(layoutInflater, "暂无消息");
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
        adapter = new FeedNotifyAdapter(notifications, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FeedNotifyCenterActivity.this, FeedDetailActivity.class);
                // position indexes the shared list directly, because no header views are added to
                // this list.
                intent.putExtra("id", notifications.get(position).getFeedId());
                startActivity(intent);
            }
        });
        long roleId = BaseApplication.findUserRole(appId).getId();
        List<FeedNotifyBean> list = FeedNotifyHandler.getInstance().getFeedNotifys(roleId, MAX_COUNT);
        // A null result from the handler counts as no notifications, which leaves the empty view
        // showing.
        if (list != null) {
            notifications.addAll(list);
        }
        adapter.notifyDataSetChanged();
        // Runs on every creation of this screen, after loading, whether or not anything was
        // loaded.
        FeedNotifyHandler.getInstance().markMsgRead(roleId);
    }

    @Override
    public void onRightTextClick() {
        // The role id is looked up again at click time rather than kept from onCreate.
        FeedNotifyHandler.getInstance().deleteFeedNotifyAll(BaseApplication.findUserRole(appId).getId());
        notifications.clear();
        adapter.notifyDataSetChanged();
    }
}
