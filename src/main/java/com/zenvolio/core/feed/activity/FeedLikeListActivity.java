/*
 * Shows a paged list of the accounts that liked one feed, whose id arrives in the feed_id extra.
 * loadLikers requests the current page. On success it appends that page's actions to the list
 * shared with FeedLikeAdapter, and it advances pageNo only when the server reports another page. A
 * LoadingFooter under the list works as the paging lock: the scroll listener starts another load
 * only when the last row is visible, hasMore is true, and the footer is neither Loading nor
 * TheEnd. Tapping a row opens the profile of that action's sender.
 */
package com.zenvolio.core.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.feed.adapter.FeedLikeAdapter;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.util.profile.ProfileIntents;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.FeedAction;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheersListParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheersListResponse;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class FeedLikeListActivity extends TitleBarActivity {

    /**
     * Page index sent with the next request. It starts at 0 and grows by one only after a
     * successful page that reports more to come.
     */
    private int pageNo;
    private long feedId;
    private ListView listView;
    private LoadingFooter footer;
    private FeedLikeAdapter adapter;
    /**
     * Cleared when a successful page reports no next page. Network errors leave it unchanged and
     * instead stop paging by moving the footer to TheEnd.
     */
    private boolean hasMore = true;
    /**
     * Backing list handed to FeedLikeAdapter. loadLikers appends to this same list object and then
     * notifies the adapter, so the list must never be swapped for a new one.
     */
    private List<FeedAction> actions = new ArrayList<FeedAction>();

    private void loadLikers() {
        FeedsCheersListParam param = new FeedsCheersListParam(BaseApplication.getLoginToken());
        param.setApiFeedId(feedId);
        param.setApiPageNo(pageNo);
        ApiRequest request = new ApiRequest(param, new MyResponseListener(this) {
            // Success with more pages advances pageNo and returns the footer to Idle, so scrolling
            // can trigger the next load. Success without more sets TheEnd, so no further load
            // starts. An unsuccessful response only resets the footer to Idle, so the same page is
            // requested again on the next scroll to the bottom.
            public void handleResponse(FeedsCheersListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (response.isHasNext()) {
                        pageNo++;
                        hasMore = true;
                        footer.setState(LoadingFooter.FooterState.Idle);
                    } else {
                        hasMore = false;
                        footer.setState(LoadingFooter.FooterState.TheEnd);
                    }
                    List<FeedAction> list = response.getActions();
                    if (list != null) {
                        actions.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    footer.setState(LoadingFooter.FooterState.Idle);
                }
            }

            @Override
            public void onResponse(Object o) {
                // The listener receives an untyped object, and the cast expects the
                // FeedsCheersListResponse that matches the FeedsCheersListParam request.
                handleResponse((FeedsCheersListResponse) o);
            }

        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // After a network error the footer switches to TheEnd 500 ms later, and the scroll
                // listener then never retries.
                footer.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500L);
            }
        });
        sendGsonRequestOptionalProgress(request, false);
    }

    /**
     * The empty view is created and added next to the list in its parent only once, so repeated
     * calls do not stack duplicate views.
     */
    private void ensureEmptyView() {
        if (listView.getEmptyView() == null) {
            View emptyView = EmptyViewFactory.createEmptyViewWithText(layoutInflater, "成为第一个喜欢的人吧~");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liker_list);
        setTitle("喜欢");
        // A missing extra gives feed id 0.
        feedId = getIntent().getLongExtra("feed_id", 0L);
        listView = (ListView) findViewById(R.id.lv);
        adapter = new FeedLikeAdapter(this, 0, actions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent;
                try {
                    // The item is read through the adapter passed to the callback. Any exception
                    // while building or starting the profile intent is only printed, so tapping a
                    // faulty row does nothing.
                    intent = ProfileIntents.createIntent(FeedLikeListActivity.this, ((FeedAction) adapterView.getAdapter().getItem(i)).getSenderId());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ensureEmptyView();
        footer = new LoadingFooter(this);
        // The footer is added as a non-selectable footer view and counts in totalItemCount, so
        // reaching the bottom means the footer row is visible.
        listView.addFooterView(footer.getView(), null, false);
        // The footer is set to Loading before the scroll listener is installed and before the
        // first loadLikers call. AbsListView calls onScroll as soon as a listener is set, and the
        // Loading state keeps that call from starting a duplicate request.
        footer.setState(LoadingFooter.FooterState.Loading);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 10 rows visible from index 12 and 22 items in total (footer
                // included), 12 + 10 == 22, so a load starts if paging is still open.
                if (firstVisibleItem + visibleItemCount == totalItemCount && hasMore && footer.getState() != LoadingFooter.FooterState.Loading
                        && footer.getState() != LoadingFooter.FooterState.TheEnd) {
                    footer.setState(LoadingFooter.FooterState.Loading);
                    loadLikers();
                }
            }
        });
        loadLikers();
    }

}
