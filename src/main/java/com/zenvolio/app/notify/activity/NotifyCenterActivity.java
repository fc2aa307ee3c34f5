package com.zenvolio.app.notify.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.notify.adapter.NotifyAdapter;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.feed.activity.FeedDetailActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current role's unread notifications and marks them read when the screen opens.
 */
public class NotifyCenterActivity extends TitleBarActivity{

    private NotifyAdapter adapter;

    private ListView listView;

    private List<DbNotifyBean> notifies = new ArrayList<>();

    public static Intent newIntent(Context context){
        Intent intent = new Intent(context, NotifyCenterActivity.class);
        return intent;
    }

    /**
     * Sends the local broadcast, then marks the role's messages read on a background task so the
     * database write stays off the UI thread.
     */
    public void markAllRead() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(
                "com.zenvolio.IndexActivity.hidden_hxy_red_point"));

        //标记为已读
        AppUtils.executeTask(new AsyncTask() {

            @Override
            protected Object doInBackground(Object... params) {
                NotifyCenterHandler.getInstance().updateMsgRead(BaseApplication.findUserRole(appId).getId());
                return null;
            }
        }, new Object[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息");
        setContentView(R.layout.activity_notify_center);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new NotifyAdapter(notifies,this);
        listView.setAdapter(adapter);

        // Loads at most 1000 unread items; a null result leaves the list empty. This must run
        // before markAllRead, whose background task marks these items read; called first, it could
        // race this query.
        List<DbNotifyBean> temp2 = NotifyCenterHandler.getInstance().getUnReadNotifys(AppApplication.getCurrentRoleId(getAppId()), 1000);
        if (temp2 != null) {
            notifies.addAll(temp2);
        }
        adapter.notifyDataSetChanged();
        markAllRead();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DbNotifyBean item = (DbNotifyBean) parent.getAdapter().getItem(position);
                // Uses the same type pairs as the adapter. For 8 to 11, actionId must parse as a
                // long, or Long.parseLong throws NumberFormatException. Other types do nothing.
                switch (item.getType()){
                    case 6:
                    case 7:
                        Intent intent = new Intent(NotifyCenterActivity.this, VideoPlayNewVersionActivity.class);
                        intent.putExtra("room_number",item.getActionId());
                        startActivity(intent);
                        break;
                    case 8:
                    case 9:
                        intent = TripDetailActivity.createIntent(NotifyCenterActivity.this,Long.parseLong(item.getActionId()));
                        startActivity(intent);
                        break;
                    case 10:
                    case 11:
                        Intent feedIntent = new Intent(NotifyCenterActivity.this, FeedDetailActivity.class);
                        feedIntent.putExtra("id", Long.parseLong(item.getActionId()));
                        startActivity(feedIntent);
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // RESULT_OK is set on every close, however the screen is left.
        setResult(RESULT_OK);
        super.onDestroy();
    }
}
