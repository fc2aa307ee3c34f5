/*
 * Shows a pull-to-refresh list of recommended clubs, 10 per page, requested by page number
 * together with the app id and the user's role id for it. requestClubs serves the first load,
 * pull-to-refresh and scroll-to-end paging, and all three write into the clubs list the adapter is
 * bound to. The footer state gates paging: a load starts only from Idle, and a short page sets
 * TheEnd. An empty view offers to create a club, and a successful creation reloads the first page.
 * The title bar's right button opens club search.
 */
package com.zenvolio.core.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.adapter.ClubsAdapter;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.restful.api.request.circle.ClubsListResponse;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CirclesRecommendActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView listView;
    private ClubsAdapter adapter;
    private LoadingFooter footerView;

    /**
     * Next page number to request when paging; refreshes always ask for page 1.
     */
    private int page = 1;
    private List<Club> clubs = new ArrayList<>();

    private void loadFirstPage() {
        // Shows the progress indicator here and passes progress false; the success handler hides
        // it.
        showProgress();
        requestClubs(false, true);
    }

    /**
     * With refresh true it requests page 1 and replaces the list; with false it requests page and
     * appends. progress controls the request's own progress indicator.
     */
    private void requestClubs(boolean progress, final boolean refresh) {
        ApiParam param = new ApiParam();
        if (refresh) {
            param.putParam("pageNumber", 1);
        } else {
            param.putParam("pageNumber", page);
        }
        param.setResponseClazz(ClubsListResponse.class);
        param.setUrl(ApiUrls.clubListUrl);
        param.putParam("pageSize", 10);
        param.putParam("iid", appId);
        param.putParam("rid", BaseApplication.findUserRole(appId).getId());

        sendGsonRequestOptionalProgress(new ApiRequest(param, new MyResponseListener<ClubsListResponse>(this) {
                    @Override
                    public void onResponse(ClubsListResponse response) {
                        super.onResponse(response);
                        // Builds the empty view on the first response; later calls do nothing.
                        showEmptyView();
                        hideProgress();
                        listView.onRefreshComplete();

                        if (response.isSuccess()) {
                            // This local list shadows the clubs field, so the field is reached
                            // through CirclesRecommendActivity.this.
                            List<Club> clubs = response.getClubs();
                            if (refresh) {
                                CirclesRecommendActivity.this.clubs.clear();
                                CirclesRecommendActivity.this.clubs.addAll(clubs);
                                page = 1;
                                listView.onRefreshComplete();
                            } else {
                                CirclesRecommendActivity.this.clubs.addAll(clubs);
                            }

                            // Example: a refresh returning 10 clubs sets page to 1 and then 2,
                            // leaving the footer Idle. The next scroll asks for page 2, and if 4
                            // come back they are appended, the footer goes to TheEnd and page
                            // stays 2.
                            if (clubs.size() < 10) {
                                footerView.setState(LoadingFooter.FooterState.TheEnd);
                            } else {
                                page++;
                                footerView.setState(LoadingFooter.FooterState.Idle);
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            // An unsuccessful response leaves the footer Idle so the next scroll
                            // to the end retries.
                            footerView.setState(LoadingFooter.FooterState.Idle);
                        }

                    }
                },

                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        listView.onRefreshComplete();
                        // Returns the footer to Idle after 500 ms so the failed load can be
                        // retried by scrolling.
                        footerView.setStateDelayed(LoadingFooter.FooterState.Idle, 500);
                    }
                }), progress);
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv);

        // The adapter shares the clubs field, which every successful response writes into.
        adapter = new ClubsAdapter(this, 0, clubs);
        listView.setAdapter(adapter);

        footerView = new LoadingFooter(this);
        ((ListView) listView.getRefreshableView()).addFooterView(footerView.getView());
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads only from Idle and not during a pull refresh. Setting Loading first stops
                // repeated end-of-list callbacks from sending duplicate requests.
                if (footerView.getState().equals(LoadingFooter.FooterState.Idle)
                        && !listView.isRefreshing()) {
                    footerView.setState(LoadingFooter.FooterState.Loading);
                    requestClubs(false, false);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestClubs(false, true);
            }
        });
        listView.setOnItemClickListener(this);
    }

    private void showEmptyView() {
        // The empty view is built and added to the list's parent only once, the first time this
        // runs.
        if (((ListView) listView.getRefreshableView()).getEmptyView() == null) {
            View emptyView = EmptyViewFactory.createEmptyViewWithAction(layoutInflater,
                    R.drawable.empty_ic_club,
                    "还没有圈子",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CirclesRecommendActivity.this, CircleCreateActivity.class);
                            // Request code 100 ties the creation result back to onActivityResult.
                            startActivityForResult(intent, 100);
                        }
                    },
                    "创建圈子");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A club created from the empty view's action triggers a reload from page 1.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            loadFirstPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_circles);
        setTitle("圈子推荐");
        setRightIcon(R.drawable.appbar_add_selector);

        initListView();
        loadFirstPage();
    }

    @Override
    public void onRightTextClick() {
        startActivity(new Intent(this, CircleSearchActivity.class));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row added with addFooterView carries no data, so getItem returns null there
        // and the click is ignored.
        Club club = (Club) parent.getAdapter().getItem(position);
        if (club == null) {
            return;
        }

        Intent intent = new Intent(this, CircleInfoActivity.class);
        // Passes the club id, and the chat channel id that ChatActivity.getChannelId derives from
        // it, to the info screen.
        intent.putExtra("apiCid", club.getId());
        intent.putExtra("channel_id", ChatActivity.getChannelId(club.getId()));
        startActivity(intent);
    }
}
