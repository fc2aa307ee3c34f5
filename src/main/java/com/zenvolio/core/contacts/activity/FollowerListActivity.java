/*
 * Shows the roles a role follows in a pull-to-refresh list, paged 20 at a time. For the current
 * user's own list it also adds a search box that queries by nickname. Paged results accumulate in
 * follows, while search results go to a separate searchResults list that the adapter shows while
 * the box has text; clearing the box swaps follows back in. The searching flag keeps one search
 * request in flight, and each finished search runs again if the text changed meanwhile. The search
 * header is created on the first successful response, before the adapter is set.
 */
package com.zenvolio.core.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.contacts.adapter.FollowerAdapter;
import com.zenvolio.core.contacts.bean.LocalRolesFollow;
import com.zenvolio.core.util.profile.ProfileIntents;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsFollowListParam;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsFollowListResponse;
import com.zenvolio.core.network.restful.api.request.account.RolesFollower;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class FollowerListActivity extends TitleBarActivity implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView listView;
    private FollowerAdapter adapter;
    private ArrayList<LocalRolesFollow> follows;
    /**
     * True until a paged response arrives. A refresh sets it, so the next paged response with a
     * list clears follows first.
     */
    private boolean firstPage = true;
    private LoadingFooter footer;
    private long roleId;
    // true when the list belongs to a role other than the current user's
    private boolean self;
    private Handler handler = new Handler();

    /**
     * Stays null until the first successful response for the own list. Its presence also means the
     * adapter was already set with the header in place.
     */
    private LinearLayout searchHeader;

    private EditText searchInput;

    @Override
    public void onBackPressed() {
        // A non-empty search box is cleared first, which through the text watcher restores the
        // paged list; only an empty box lets Back leave.
        if (searchInput != null && !searchInput.getText().toString().equals("")) {
            searchInput.setText("");
        } else {
            super.onBackPressed();
        }
    }

    private void searchFollows(String myInput) {
        // Marks a search as running before sending, so the text watcher and the editor action do
        // not start a second one.
        searching = true;
        loadFollows(myInput, 0);
    }

    private void addSearchHeader() {
        searchHeader = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.header_follower_search, null);
        searchInput = (EditText) searchHeader.findViewById(R.id.editText);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard action is always consumed; it searches only when the box has text
                // and no search is running.
                if (!searching && !searchInput.getText().toString().equals("")) {
                    searchFollows(searchInput.getText().toString());
                }
                return true;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchInput.getText().toString().equals("")) {
                    // Empty text restores the paged list, and re-enables paging only if the last
                    // paged response was a full page.
                    adapter.setItems(follows);
                    adapter.notifyDataSetChanged();
                    if (hasMore) {
                        footer.setState(LoadingFooter.FooterState.Idle);
                    }
                } else {
                    // While a search runs, further keystrokes send nothing. The finished search
                    // notices the changed text and searches again.
                    if (!searching) {
                        searchFollows(searchInput.getText().toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((ListView) listView.getRefreshableView()).addHeaderView(searchHeader);
    }

    public boolean isOtherUser() {
        return self;
    }

    /**
     * True between sending a nickname search and handling its response or error.
     */
    private boolean searching;
    /**
     * Set from the last paged response: true when it returned a full page of 20.
     */
    private boolean hasMore;

    /**
     * Holds only the latest search's matches; each successful search response clears it first.
     */
    private ArrayList<LocalRolesFollow> searchResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_followers);
        setTitle("关注");
        roleId = getIntent().getLongExtra("role_id", -1);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        footer = new LoadingFooter(this);
        ((ListView) listView.getRefreshableView()).addFooterView(footer.getView());

        follows = new ArrayList<>();
        searchResults = new ArrayList<>();
        adapter = new FollowerAdapter(this, follows);
        firstPage = true;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalRolesFollow rolesFollower = (LocalRolesFollow) parent.getItemAtPosition(position);
                if (rolesFollower != null) {
                    Intent intent = ProfileIntents.createIntent(FollowerListActivity.this, rolesFollower.getRolesFollow().getRole().getId());
                    startActivity(intent);
                }
            }
        });
        // A missing role_id gives -1, so the list counts as another user's and never gets a search
        // header.
        if (roleId != BaseApplication.findUserRole(appId).getId()) {
            self = true;
        }
        // After half a second, the list enters its refreshing state, passing true only while
        // follows is still empty.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    listView.setRefreshing(follows.size() == 0);
                }
            }
        }, 500);
    }

    @Override
    public void onLastItemVisible() {
        // Paging is off while the search box holds text, so scrolling through search results never
        // appends to follows.
        if (footer.getState() != LoadingFooter.FooterState.Loading
                && footer.getState() != LoadingFooter.FooterState.TheEnd
                && (searchInput == null || searchInput.getText().toString().equals(""))) {
            footer.setState(LoadingFooter.FooterState.Loading);
            // A next-page load always appends to the list.
            firstPage = false;
            // Only paged loads reach here (myInput null). The cursor is the last followed role's
            // add time, or 0 when no follows are loaded yet.
            loadFollows(null, follows.isEmpty() ? 0 : follows.get(follows.size() - 1).getRolesFollow().getAddTime());
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        firstPage = true;
        loadFollows(null, 0);
    }

    /**
     * With myInput set, sends a nickname search using the current time as its timestamp and no
     * role id. With myInput null, sends a page request for roleId, and the given cursor replaces
     * the time set just above.
     */
    private void loadFollows(final String myInput, long timestamp) {
        FriendshipsFollowListParam param = new FriendshipsFollowListParam(BaseApplication.getLoginToken());
        param.setApiNumber(20);
        param.setApiQueryTimestamp(System.currentTimeMillis());
        if (myInput != null) {
            param.setApiNickname(myInput);
        } else {
            param.setApiRid(roleId);
            param.setApiQueryTimestamp(timestamp);
        }
        sendGsonRequestOptionalProgress(new ApiRequest(param, new MyResponseListener(this) {
            public void handleFollows(FriendshipsFollowListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The header is added before setAdapter, the order older ListView versions
                    // require, so the own list's adapter is set only here on the first success.
                    // Another user's list has no header and gets its adapter once.
                    if (!self && searchHeader == null) {
                        addSearchHeader();
                        listView.setAdapter(adapter);
                    } else if(searchHeader == null){
                        if (((ListView) listView.getRefreshableView()).getAdapter() == null) {
                            listView.setAdapter(adapter);
                        }
                    }
                    if (myInput != null) {
                        // Search responses touch only searchResults and the footer, never follows
                        // or hasMore.
                        searchResults.clear();
                        if (response.getFollows() != null) {
                            if (response.getFollows().size() < 20) {
                                footer.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500L);
                            } else {
                                footer.setState(LoadingFooter.FooterState.Idle);
                            }
                        }
                    } else {
                        if (response.getFollows() != null) {
                            if (response.getFollows().size() < 20) {
                                // For example, 12 items returned mean hasMore false and TheEnd; 20
                                // mean hasMore true and Idle.
                                hasMore = false;
                                footer.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500L);
                            } else {
                                hasMore = true;
                                footer.setState(LoadingFooter.FooterState.Idle);
                            }
                            // Cleared only when the response carries a list, so a refresh that
                            // returns none keeps the old entries.
                            if (firstPage) {
                                follows.clear();
                            }
                        }
                        firstPage = false;
                    }

                    if (response.getFollows() != null) {
                        for (RolesFollower rolesFollower : response.getFollows()) {
                            LocalRolesFollow localRolesFollow = new LocalRolesFollow(rolesFollower);
                            if (myInput == null) {
                                follows.add(localRolesFollow);
                            } else {
                                // Matches are dropped if the box was emptied while the search ran,
                                // so a late response cannot replace the restored paged list.
                                if (!searchInput.getText().toString().equals("")) {
                                    searchResults.add(localRolesFollow);
                                }
                            }
                        }
                    }
                    if (myInput != null && !searchInput.getText().toString().equals("")) {
                        adapter.setItems(searchResults);
                    }
                    // Notifies whichever list the adapter holds now, including follows after a
                    // paged load.
                    adapter.notifyDataSetChanged();
                } else {
                    // A failure in the body resets the footer so scrolling to the end can retry.
                    footer.setState(LoadingFooter.FooterState.Idle);
                }
                // Clearing searching before the check below lets the follow-up search start.
                if (myInput != null) {
                    searching = false;
                    // the input changed while this search was running: search again
                    if (!myInput.equals(searchInput.getText().toString()) && !searchInput.getText().toString().equals("")) {
                        searchFollows(searchInput.getText().toString());
                    }
                }
                listView.onRefreshComplete();
                // The empty view appears only when no search is running and no follows are loaded;
                // a follow-up search started just above keeps it hidden.
                if ((!searching && (follows == null || follows.size() == 0))) {
                    showEmptyView();
                }
            }

            @Override
            public void onResponse(Object obj) {
                handleFollows((FriendshipsFollowListResponse) obj);
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                // Uses the same empty-view rule as the success path.
                if (!searching && (follows == null || follows.size() == 0)) {
                    showEmptyView();
                }
                listView.onRefreshComplete();

                // After an error the footer goes back to Idle in half a second. A search chained
                // on changed text follows the same rule as on success.
                footer.setStateDelayed(LoadingFooter.FooterState.Idle, 500L);
                if (myInput != null) {
                    searching = false;
                    if (!myInput.equals(searchInput.getText().toString()) && !searchInput.getText().toString().equals("")) {
                        searchFollows(searchInput.getText().toString());
                    }
                }
            }
        }), false);
    }

    /**
     * Sets the followed flag on the first entry whose role id matches, then stops; an id not in
     * follows changes nothing.
     */
    public void setFollowed(long roleId, boolean s) {
        if (follows != null && follows.size() > 0) {
            for (LocalRolesFollow localRolesFollow : follows) {
                if (localRolesFollow.getRolesFollow().getRole().getId() == roleId) {
                    localRolesFollow.setFollowed(s);
                    return;
                }
            }
        }
    }

    /**
     * Created once. The null check on the current empty view keeps repeated calls from adding
     * another view to the parent.
     */
    private void showEmptyView() {
        if (((ListView) listView.getRefreshableView()).getEmptyView() == null) {
            View view = EmptyViewFactory.createEmptyView(layoutInflater,R.drawable.empty_ic_find,"\u6728\u6709\u5173\u6ce8 =\u035f\u035f\u035e\u035e(\u25cf\u2070\ua20a\u2070\u25cf |||)");
            ((ViewGroup) listView.getParent()).addView(view);
            listView.setEmptyView(view);
        }
    }
}
