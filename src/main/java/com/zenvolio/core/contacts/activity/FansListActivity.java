/*
 * Shows the followers of a role in a pull-to-refresh list, loading them from the server 20 at a
 * time. A refresh asks from cursor 0 and replaces the list; reaching the last visible item asks
 * for the page after the last fan's add time and appends it. The shared first flag tells the
 * response handler which of the two to do. The loading footer's state gates paging, so only one
 * next-page load starts at a time and none starts once the end is reached. Tapping a row opens
 * that role's profile.
 */
package com.zenvolio.core.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.contacts.adapter.FansAdapter;
import com.zenvolio.core.util.profile.ProfileIntents;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsFollowersListParam;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsFollowersListResponse;
import com.zenvolio.core.network.restful.api.request.account.RolesFollower;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class FansListActivity extends TitleBarActivity implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView listView;
    private FansAdapter adapter;
    /**
     * Backing list for the adapter. A refresh response swaps in the server's own list object, so
     * the adapter is handed the list again after every load.
     */
    private ArrayList<RolesFollower> fans;
    private boolean first = true;
    private LoadingFooter footer;
    private long roleId;
    // true when the list belongs to a role other than the current user's
    private boolean self;
    private Handler handler = new Handler();

    public boolean isOtherUser() {
        return self;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        setTitle("粉丝");
        fans = new ArrayList<>();
        adapter = new FansAdapter(this,fans);
        listView = (PullToRefreshListView) findViewById(R.id.fans_listView);
        // The footer sits on the inner ListView and shows Loading, Idle or TheEnd for paging.
        footer = new LoadingFooter(this);
        ((ListView)listView.getRefreshableView()).addFooterView(footer.getView());

        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setAdapter(adapter);
        first = true;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows outside the adapter's data can yield null here; taps on them do nothing.
                RolesFollower rolesFollower = (RolesFollower) parent.getItemAtPosition(position);
                if (rolesFollower != null) {
                    Intent intent = ProfileIntents.createIntent(FansListActivity.this,rolesFollower.getRole().getId());
                    startActivity(intent);
                }
            }
        });
        // A missing role_id gives -1, which differs from the user's role id, so the list is
        // treated as another user's.
        roleId = getIntent().getLongExtra("role_id",-1);
        if(roleId!=BaseApplication.findUserRole(appId).getId()){
            self = true;
        }else {
            // Only the user's own list gets the add icon, whose click is handled by
            // onRightTextClick.
            setRightIcon(R.drawable.appbar_add_selector);
        }
        // Half a second after creation, the list is put into its refreshing state, with true
        // passed only while no fans are loaded. onCreate itself makes no load call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    listView.setRefreshing(fans.size() == 0);
                }
            }
        }, 500);
    }

    @Override
    public void onRightTextClick() {
        // Opens NewFriendsActivity with "from" set to 1.
        startActivity(new Intent(this, NewFriendsActivity.class).putExtra("from", 1));
    }

    @Override
    public void onLastItemVisible() {
        // Skips while a page is loading or after the end was reached, so repeated scroll callbacks
        // start at most one request.
        if (footer.getState() != LoadingFooter.FooterState.Loading
                && footer.getState() != LoadingFooter.FooterState.TheEnd) {
            footer.setState(LoadingFooter.FooterState.Loading);
            // A next-page load always appends to the list.
            first = false;
            // The cursor is the last fan's add time, or 0 when no fans are loaded yet.
            loadFans(roleId, fans.isEmpty() ? 0 : fans.get(fans.size() - 1).getAddTime());
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        first = true;
        loadFans(roleId, 0);
    }

    /**
     * Requests one page of up to 20 followers of roleId, with timestamp as the query cursor (0 on
     * refresh).
     */
    private void loadFans(long roleId, long timestamp) {
        FriendshipsFollowersListParam param = new FriendshipsFollowersListParam(BaseApplication.getLoginToken());
        param.setApiNumber(20);
        param.setApiRid(roleId);
        param.setApiQueryTimestamp(timestamp);
        sendGsonRequestOptionalProgress(new ApiRequest(param, new MyResponseListener(this) {
            public void handleFans(FriendshipsFollowersListResponse response) {
                super.onResponse(response);
                showEmptyView();
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    if (response.getFollowers() != null) {
                        // A short page means no more data. 20 returned keeps the footer Idle for
                        // another load; 7 returned sets TheEnd after half a second.
                        if (response.getFollowers().size() < 20) {
                            footer.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500L);
                        } else {
                            footer.setState(LoadingFooter.FooterState.Idle);
                        }
                        if (first) {
                            // A refresh replaces the list with the response's own list object,
                            // which must be an ArrayList for this cast.
                            fans = (ArrayList<RolesFollower>) response.getFollowers();
                        } else {
                            if (fans != null) {
                                fans.addAll(response.getFollowers());
                            } else {
                                fans = (ArrayList<RolesFollower>) response.getFollowers();
                            }
                        }
                        if (adapter != null) {
                            adapter.setItems(fans);
                        }
                    } else {
                        // A success without a follower list empties what is shown if this was a
                        // refresh, and ends paging either way.
                        if(first){
                            if (fans != null) {
                                fans.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                        footer.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500L);
                    }
                    // first is set by each refresh and cleared by a next-page load or a success.
                    first = false;
                } else {
                    // A failure reported in the body resets the footer so the next scroll to the
                    // end retries; first is left as it was.
                    footer.setState(LoadingFooter.FooterState.Idle);
                }

            }

            @Override
            public void onResponse(Object obj) {
                handleFans((FriendshipsFollowersListResponse) obj);
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the footer returns to Idle after half a second, letting the
                // next scroll to the end retry.
                super.onErrorResponse(error);
                showEmptyView();
                listView.onRefreshComplete();
                footer.setStateDelayed(LoadingFooter.FooterState.Idle, 500L);
            }
        }), false);
    }
    /**
     * Creates the empty view only once. Later calls find it already set and do nothing, so no
     * duplicate is added to the parent.
     */
    private void showEmptyView(){
        if(((ListView)listView.getRefreshableView()).getEmptyView()==null){
            View view=EmptyViewFactory.createEmptyView(layoutInflater,R.drawable.empty_ic_find,"\u6728\u6709\u7c89\u4e1d =\u035f\u035f\u035e\u035e(\u25cf\u2070\ua20a\u2070\u25cf |||)");
            ((ViewGroup)listView.getParent()).addView(view);
            listView.setEmptyView(view);
        }
    }

}
