/*
 * Loads pages of feeds into one list that the adapter reads directly, so every change to feeds is
 * followed by notifyDataSetChanged. load(true) fetches page 0 and replaces the rows, while
 * load(false) fetches pageNo and appends. A single loading flag keeps one request in flight, and
 * each response updates pageNo, the footer state and the pull indicator. Row taps open
 * FeedDetailActivity for a result that onActivityResult folds back into the list, and addFeed and
 * getRemainingCount let the host insert and count device-only feeds.
 */
package com.zenvolio.core.feed.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.feed.activity.FeedDetailActivity;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.feed.adapter.FeedListAdapter;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.network.restful.api.request.feed.FeedsBySubjectParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsListParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsListResponse;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of feeds, 20 a page, newest first, refreshed by a pull and continued at its end. The
 * type picks them: 1 a user's (FeedListActivity's target user), 2 a club's (its club, none:
 * the feeds published into no club), 4 a topic's (its subject), any other all feeds. A tap opens
 * the feed; what the detail screen changed (likes, comments) comes back into the row, and a feed
 * deleted there leaves the list.
 */
public class FeedListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final int PAGE_SIZE = 20;
    /**
     * Request code that ties onActivityResult to the detail screen opened by onItemClick.
     */
    private static final int REQUEST_DETAIL = 200;

    private int type;
    private boolean autoRefresh;
    /**
     * False until the first onResume, so the load already made in onCreateView is not repeated
     * when the fragment first appears.
     */
    private boolean resumedOnce;
    private PullToRefreshListView listView;
    private LoadingFooter footer;
    private FeedListAdapter adapter;
    private final List<MyFeed> feeds = new ArrayList<>();
    /**
     * Next page to fetch when appending; pages start at 0, so after the first load this is 1.
     */
    private int pageNo;
    /**
     * Set while a request is outstanding; load returns early while it is set, and both response
     * paths clear it.
     */
    private boolean loading;

    public void setType(int type) {
        this.type = type;
    }

    /** With auto-refresh the list reloads each time its screen comes back to the front. */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /** The feeds of the list still kept only on this device (not yet sent, or failed). */
    public int getRemainingCount() {
        // Counts every row with localFeed set, wherever it sits in the list.
        int count = 0;
        for (MyFeed feed : feeds) {
            if (feed.isLocalFeed()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feed_list, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        // The footer is added below with null data and as not selectable, so a tap on it yields a
        // null item that onItemClick ignores.
        footer = new LoadingFooter(activity);
        ((ListView) listView.getRefreshableView()).addFooterView(footer.getView(), null, false);
        adapter = new FeedListAdapter(activity, this, feeds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                load(true);
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Only an idle footer starts a next page; Loading or TheEnd stops repeated
                // triggers while the list end stays visible.
                if (footer.getState() == LoadingFooter.FooterState.Idle) {
                    footer.setState(LoadingFooter.FooterState.Loading);
                    load(false);
                }
            }
        });
        load(true);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumedOnce && autoRefresh) {
            load(true);
        }
        resumedOnce = true;
    }

    public void refresh() {
        load(true);
    }

    /** A feed just published here, at the top. */
    public void addFeed(MyFeed feed) {
        if (feed == null) {
            return;
        }
        // Inserted at index 0 without touching pageNo, so the next fetch continues the server's
        // own paging.
        feeds.add(0, feed);
        adapter.notifyDataSetChanged();
        scrollToTop();
    }

    public void scrollToTop() {
        if (listView != null) {
            ((ListView) listView.getRefreshableView()).setSelection(0);
        }
    }

    private void load(final boolean reset) {
        // Requests made while another is outstanding, or before the fragment has its activity, are
        // dropped rather than queued.
        if (loading || activity == null) {
            return;
        }
        loading = true;
        // page is captured so the callback stores page + 1 for the page actually requested. A
        // reset fetches 0 and leaves pageNo at 1, and the next end-of-list load fetches 1 and
        // leaves 2.
        final int page = reset ? 0 : pageNo;
        ApiParam param;
        // User, club and subject come from the host only when it is a FeedListActivity; elsewhere
        // they are empty or 0.
        FeedListActivity host = activity instanceof FeedListActivity ? (FeedListActivity) activity : null;
        // Type 4 uses the subject request, which has no type or user. Every other type, unlisted
        // ones included, goes through the general request with the type passed as is.
        if (type == 4) {
            FeedsBySubjectParam subjectParam = new FeedsBySubjectParam(BaseApplication.getLoginToken());
            subjectParam.setApiSubject(host == null ? "" : host.getSubject());
            subjectParam.setApiCid(host == null ? 0 : host.getClubId());
            subjectParam.setApiPageNo(page);
            subjectParam.setApiPageSize(PAGE_SIZE);
            param = subjectParam;
        } else {
            FeedsListParam listParam = new FeedsListParam(BaseApplication.getLoginToken());
            listParam.setApiType(type);
            listParam.setApiRid(host == null ? 0 : host.getTargetUserId());
            listParam.setApiCid(host == null ? 0 : host.getClubId());
            listParam.setApiPageNo(page);
            listParam.setApiPageSize(PAGE_SIZE);
            param = listParam;
        }
        ApiRequest<FeedsListResponse> request = new ApiRequest<>(param,
                new MyResponseListener<FeedsListResponse>(activity) {
                    @Override
                    public void onResponse(FeedsListResponse response) {
                        super.onResponse(response);
                        loading = false;
                        listView.onRefreshComplete();
                        // On failure the rows and pageNo stay unchanged, and the footer goes idle
                        // so the list end can try again.
                        if (!response.isSuccess()) {
                            footer.setState(LoadingFooter.FooterState.Idle);
                            return;
                        }
                        // Clearing happens only after a successful reset response, so a failed
                        // refresh keeps the old rows on screen.
                        if (reset) {
                            feeds.clear();
                        }
                        if (response.getFeeds() != null) {
                            feeds.addAll(response.getFeeds());
                        }
                        pageNo = page + 1;
                        // The server's hasNext flag decides the end, not the size of the page.
                        footer.setState(response.isHasNext() ? LoadingFooter.FooterState.Idle
                                : LoadingFooter.FooterState.TheEnd);
                        showEmptyView();
                        adapter.notifyDataSetChanged();
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                loading = false;
                listView.onRefreshComplete();
                // Network errors leave the rows and pageNo as they were.
                footer.setState(LoadingFooter.FooterState.Idle);
            }
        });
        sendRequestWithDialog(request, false);
    }

    private void showEmptyView() {
        // The empty view is created and attached once; later successes find it set and add nothing
        // to the root.
        if (((ListView) listView.getRefreshableView()).getEmptyView() == null) {
            View emptyView = EmptyViewFactory.createEmptyView(inflater, R.drawable.empty_ic_find, "还没有动态");
            ((ViewGroup) rootView).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof MyFeed)) {
            return;
        }
        MyFeed feed = (MyFeed) item;
        Intent intent = new Intent(activity, FeedDetailActivity.class);
        // The detail screen gets the whole feed as JSON plus its id, and onActivityResult expects
        // the same keys back.
        intent.putExtra("feed_string", JsonUtils.toJson(feed));
        intent.putExtra("id", feed.getFeedId());
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without a data Intent is ignored, whatever its code.
        if (requestCode != REQUEST_DETAIL || data == null) {
            return;
        }
        // Code 100 means the detail screen deleted the feed. Only the first row with that id is
        // removed, and 0 is used as the id when the extra is missing.
        if (resultCode == 100) {
            // Deleted on the detail screen.
            long feedId = data.getLongExtra("id", 0);
            for (int i = 0; i < feeds.size(); i++) {
                if (feeds.get(i).getFeedId() == feedId) {
                    feeds.remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && data.hasExtra("feed_string")) {
            // Only the praise count, praised-by-me, reply count and praising roles are copied,
            // onto every row with the same id; the rest of each row keeps the list's own values.
            Feed changed = JsonUtils.codec.fromJson(data.getStringExtra("feed_string"), Feed.class);
            for (MyFeed feed : feeds) {
                if (feed.getFeedId() == changed.getFeedId()) {
                    feed.setPraiseNum(changed.getPraiseNum());
                    feed.setPraiseByMe(changed.isPraiseByMe());
                    feed.setRelpyNum(changed.getRelpyNum());
                    feed.setRoles(changed.getRoles());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
