/*
 * Shows the current role's friend requests, read from the local database on a background task each
 * time the screen resumes. The "from" extra picks the title, the empty text and whether an
 * add-friend button appears. A tap opens the requester's profile, and a long press asks for
 * confirmation before deleting the entry from the database and from the list. A result for request
 * code 101 sets status 3 on the row stored through setPosition and saves it in the background.
 */
package com.zenvolio.core.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.contacts.adapter.NewFriendsAdapter;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.util.profile.ProfileIntents;
import com.zenvolio.core.view.dialog.TextButtonsDialog;

import java.util.ArrayList;
import java.util.List;

public class NewFriendsActivity extends TitleBarActivity implements android.widget.AdapterView.OnItemClickListener {

    private List<ApplyFriend> friends = new ArrayList<>();
    private NewFriendsAdapter adapter;
    /**
     * Holds the latest load so that onDestroy can cancel it.
     */
    private AsyncTask loadTask;
    private int fromType;
    private String emptyText = "暂时还没有新的朋友";
    /**
     * Row index that a request 101 result applies to; only setPosition sets it.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value of 1 shows the add-friend button and one title; any other value, including a
        // missing extra, gives the other title and empty text.
        fromType = getIntent().getIntExtra("from", 0);
        setContentView(R.layout.activity_new_friends);
        // emptyText must be final before initListView() builds the empty view from it.
        if (fromType == 1)  {
            setRightTextOnly("添加朋友");
            setTitle("新的朋友");
        } else { 
            setTitle("验证消息");
            emptyText = "暂时还没有验证消息";
        }
        initListView();
    }


    private void initListView() {
        ListView listview = (ListView) findViewById(R.id.lv);
        // The empty view is built once from emptyText, so emptyText must already be set when this
        // runs.
        View emptyView = EmptyViewFactory.createEmptyView(layoutInflater,R.drawable.empty_ic_find, emptyText);
        ((ViewGroup) listview.getParent()).addView(emptyView);
        listview.setEmptyView(emptyView);
        adapter = new NewFriendsAdapter(this,0, friends);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final TextButtonsDialog dialog = new TextButtonsDialog().show(NewFriendsActivity.this);
                dialog.setTitle("确定删除吗？");
                dialog.addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // No header is added to this list, so the long-pressed position indexes
                        // friends directly. The row is deleted from the database before it is
                        // removed from memory.
                        ApplyFriendHandler.getInstance().deleteFriend(friends.get(position));
                        friends.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                return true;
            }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the adapter rather than taken from friends.
        startActivity(ProfileIntents.createIntent(this,((ApplyFriend)parent.getAdapter().getItem(position)).getRid()));
    }

    @Override
    public void onRightTextClick() {
        startActivity(new Intent(this,FriendAddActivity.class));
    }
    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up requests that changed while another screen was in
        // front.
        loadFriends();
    }

    private void loadFriends() {
        // Requests are marked read in the database before the list is queried.
        ApplyFriendHandler.getInstance().markNewFriendsRead(BaseApplication.findUserRole(getAppId()).getId());
        AppUtils.executeAsyncTask(loadTask = new android.os.AsyncTask<Object, Object, List<ApplyFriend>>() {
            @Override
            protected List<ApplyFriend> doInBackground(Object... params) {
                return queryFriends(params);
            }

            @Override
            protected void onPostExecute(List<ApplyFriend> applyFriends) {
                onLoaded(applyFriends);
            }

            protected List<ApplyFriend> queryFriends(Object... params) {
                return ApplyFriendHandler.getInstance().
                        getApplyFriends(BaseApplication.findUserRole(appId).getId());

            }

            protected void onLoaded(List<ApplyFriend> data) {
                // A null result leaves the current list untouched. Otherwise every non-null item
                // gets setIsUnRead(1), the list contents are replaced, and registered listeners
                // are notified.
                if (data != null) {
                    for (ApplyFriend item : data) {
                        if (item != null) {
                            item.setIsUnRead(1);
                        }
                    }
                    friends.clear();
                    friends.addAll(data);
                    adapter.notifyDataSetChanged();
                    ApplyFriendHandler.getInstance().notifyListeners(null);
                }
            }
        });
    }

    public void setPosition(int position){
        this.position = position;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 101:
                if(resultCode==Activity.RESULT_OK){
                    // The bounds check ignores a stale position if the list has shrunk since it
                    // was recorded.
                    if(friends!=null&&position<friends.size()) {
                        friends.get(position).setStatus(3);
                        adapter.notifyDataSetChanged();
                        AppUtils.executeAsyncTask(new android.os.AsyncTask<Object,Object,Object>(){

                            @Override
                            protected Object doInBackground(Object... params) {
                                // The database update runs off the main thread after the row has
                                // already been changed in memory.
                                ApplyFriendHandler.getInstance().updateFriend(friends.get(position));
                                return null;
                            }
                        });
                    }
                }
                break;
        }
    }
}
