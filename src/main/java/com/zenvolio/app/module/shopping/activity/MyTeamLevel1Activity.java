/*
 * Shows the current user's whole team as a paged list of members under two header rows with team
 * totals. onCreate builds the list, then loadFirstPage fetches page 1 and fills both the list and
 * the headers. Later pages are fetched through loadNextPage when the last row becomes visible. The
 * LoadingFooter state controls paging: TheEnd blocks it, Idle allows the next request, and Loading
 * marks a request in flight. pageNumber records the next page to ask for. Tapping a member opens
 * MyTeamLevel2Activity for that member's own team.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.adapter.BusinessUserAdapter;
import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.app.network.restful.api.request.business.MyTeamParam;
import com.zenvolio.app.network.restful.api.request.business.MyTeamResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadMoreListView;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the scroll listener to toggle a pinned count hint. It implements the item-click
 * listener to drill down into a member's team.
 */
public class MyTeamLevel1Activity extends TitleBarActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Holds the page to request next. It is set to 2 after the first page and incremented after
     * each appended page.
     */
    private int pageNumber;
    /**
     * Its state gates paging, and every request path has to leave it in a state that allows or
     * ends further loading.
     */
    private LoadingFooter footerLoader;
    private BusinessUserAdapter adapter;
    private TextView emptyView;
    private TextView level1HintView;
    private LinearLayout hintLayout;
    private long roleId;
    private long interestId;


    private View headerView;
    private View header1View;
    private TextView totalMemberCountView;
    private TextView level1CountHeaderView;
    private TextView totalSalesView;

    /**
     * The keys must match the ones read in onCreate, including "intrest_id".
     */
    public static Intent newIntent(Activity activity, long interestId, long roleId) {
        Intent intent = new Intent(activity, MyTeamLevel1Activity.class);
        intent.putExtra("intrest_id", interestId);
        intent.putExtra("role_id", roleId);
        return intent;
    }

    /**
     * Wraps text in a colored font tag so Html.fromHtml renders it highlighted. For example,
     * "￥12.5" becomes <font color="#ff5350">￥12.5</font>.
     */
    private String highlight(String content) {
        StringBuilder builder = new StringBuilder();
        builder.append("<font color=\"").append("#ff5350").append("\">").append(content).append("</font>");
        return builder.toString();
    }

    private void initListView() {
        // The content stays hidden until a first page arrives, so a failed or skipped first load
        // shows nothing.
        findViewById(R.id.content).setVisibility(View.GONE);
        LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.list_view);
        emptyView = (TextView) findViewById(R.id.empty_view);
        level1HintView = (TextView) findViewById(R.id.tv_hint_team_member_count);
        hintLayout = (LinearLayout) findViewById(R.id.ll_hint_team_member);
        footerLoader = new LoadingFooter(this);
        // Starting in TheEnd keeps onLastItemVisible from requesting page 2 before page 1 has been
        // loaded.
        footerLoader.setState(LoadingFooter.FooterState.TheEnd);
        listView.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The footer is checked and set to Loading before the request is sent. This
                // prevents repeated last-item events from sending duplicate requests for the same
                // page.
                if (MyTeamLevel1Activity.this.footerLoader.getState() == LoadingFooter.FooterState.Idle) {
                    MyTeamLevel1Activity.this.footerLoader.setState(LoadingFooter.FooterState.Loading);
                    MyTeamLevel1Activity.this.loadNextPage();
                }
            }
        });
        listView.addFooterView(footerLoader.getView());
        // This header is list position 0. onScroll relies on that to decide when the pinned hint
        // appears.
        headerView = getLayoutInflater().inflate(R.layout.list_item_me_team_head, listView, false);
        TextView tvLevelHint = (TextView) headerView.findViewById(R.id.tv_team_level);
        tvLevelHint.setText("截止至" + TimeUtil.formatDate(System.currentTimeMillis()) + "团队总人数");
        totalMemberCountView = (TextView) headerView.findViewById(R.id.tv_team_member_count);
        totalSalesView = (TextView) headerView.findViewById(R.id.tv_team_total_sales);
        header1View = getLayoutInflater().inflate(R.layout.list_item_me_team_head1, listView, false);
        level1CountHeaderView = (TextView) header1View.findViewById(R.id.tv_hint_team_member_count);
        header1View.setVisibility(View.VISIBLE);
        listView.addHeaderView(headerView);
        listView.addHeaderView(header1View);
        // Starts empty. showFirstPage later replaces the items and appendPage adds to them.
        List<BusinessUser> beanList = new ArrayList<>();
        adapter = new BusinessUserAdapter(this, beanList, 1);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
    }

    private void loadFirstPage(long interestId, long roleId) {
        MyTeamParam param = new MyTeamParam();
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        param.setPageSize(10);
        param.setPageNumber(1);
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<MyTeamResponse>(this) {
            @Override
            public void onResponse(MyTeamResponse myTeamResponse) {
                super.onResponse(myTeamResponse);
                // Nothing is updated unless the call succeeds and has a distributor. In that case
                // the content stays hidden and the footer stays TheEnd, so no paging happens.
                if (myTeamResponse.isSuccess() && myTeamResponse.getDistributor() != null) {
                    showFirstPage(myTeamResponse.getDistributors());
                    // The total team count goes in the first header. The level-one count goes in
                    // both the second header and the pinned hint, so they show the same text.
                    totalMemberCountView.setText(String.valueOf(myTeamResponse.getDistributor().getTeamNum()));
                    level1CountHeaderView.setText("我的一级成员(" + String.valueOf(myTeamResponse.getDistributor().getTeam1Num()) + ")");
                    level1HintView.setText("我的一级成员(" + String.valueOf(myTeamResponse.getDistributor().getTeam1Num()) + ")");
                    totalSalesView.setText(Html.fromHtml("收入团队奖金总计" + highlight("￥" + myTeamResponse.getDistributor().getTotalBonus())));
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Replaces any existing items, then sets pageNumber to 2 so the next request asks for the
     * following page.
     */
    private void showFirstPage(List<BusinessUser> beanList) {
        findViewById(R.id.content).setVisibility(View.VISIBLE);
        if (beanList.size() == 0) {
            showEmptyHint();
        }
        adapter.setItems(beanList);
        adapter.notifyDataSetChanged();
        updateFooter(beanList);
        pageNumber = 2;
    }

    /**
     * Uses the ids stored in onCreate. It passes false to sendGsonRequestOptionalProgress, while
     * the first page uses sendGsonRequest.
     */
    private void loadNextPage() {
        MyTeamParam param = new MyTeamParam();
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        param.setPageSize(10);
        param.setPageNumber(pageNumber);
        sendGsonRequestOptionalProgress(new ApiRequest(param, new MyResponseListener<MyTeamResponse>(this) {
            @Override
            public void onResponse(MyTeamResponse myTeamResponse) {
                super.onResponse(myTeamResponse);
                if (myTeamResponse.isSuccess() && myTeamResponse.getDistributor() != null) {
                    appendPage(myTeamResponse.getDistributors());
                } else {
                    // Setting the footer back to Idle on an unsuccessful reply or a network error
                    // lets the next last-item event retry the same page, since pageNumber is
                    // unchanged.
                    MyTeamLevel1Activity.this.footerLoader.setState(LoadingFooter.FooterState.Idle);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                MyTeamLevel1Activity.this.footerLoader.setState(LoadingFooter.FooterState.Idle);
            }
        }), false);
    }

    /**
     * The empty hint shows only when this page and the whole list are both empty. An empty page
     * after earlier rows just ends paging.
     */
    private void appendPage(List<BusinessUser> beanList) {
        if (beanList.size() == 0 && adapter.getCount() == 0) {
            showEmptyHint();
        }
        adapter.addItems(beanList);
        adapter.notifyDataSetChanged();
        updateFooter(beanList);
        // Incremented even for a short or empty page. Paging still stops because updateFooter has
        // set TheEnd.
        pageNumber++;
    }

    /**
     * A page of fewer than 10 rows, the requested page size, is taken as the last one. Example: 10
     * rows make the footer Idle, and 7 rows set TheEnd after 300 ms.
     */
    private void updateFooter(List<BusinessUser> beanList) {
        if (beanList.size() < 10) {
            footerLoader.setStateDelayed(LoadingFooter.FooterState.TheEnd, 300);
        } else {
            footerLoader.setState(LoadingFooter.FooterState.Idle);
        }
    }

    private void showEmptyHint() {
        // Posted so that it runs after the headers have been laid out and their heights are known.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int height = headerView.getHeight();
                int height1 = header1View.getHeight();
                height = height + height1;
                View emptyView = MyTeamLevel1Activity.this.emptyView;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
                // Puts the empty text below both headers plus dpToPx(64). For example, headers of
                // 200 and 48 px give 248 plus that gap.
                layoutParams.topMargin = height + ScreenUtils.dpToPx(64);
                emptyView.setLayoutParams(layoutParams);
                MyTeamLevel1Activity.this.emptyView.setVisibility(View.VISIBLE);
                MyTeamLevel1Activity.this.emptyView.setTextColor(getResources().getColor(R.color.new_tag));
                MyTeamLevel1Activity.this.emptyView.setLineSpacing(0, 1.5f);
                MyTeamLevel1Activity.this.emptyView.setText("魅力值不足，赶快去组建自己的团队吧");
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的团队");
        setContentView(R.layout.actvity_business_my_team);
        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);
        // The list is built before the id check, so the screen has its views even when no data is
        // loaded.
        initListView();
        // A missing extra reads as -1. The user then gets a toast and no request is sent.
        if (interestId == -1 || roleId == -1) {
            AppUtils.showToast(this, "数据加载失败");
            return;
        }
        loadFirstPage(interestId, roleId);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position 0 is the first header. Once it scrolls off, the pinned hint shows the level-one
        // count that the scrolled-away header displayed.
        if (firstVisibleItem >= 1) {
            hintLayout.setVisibility(View.VISIBLE);
        } else {
            hintLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's adapter wraps header and footer views, and for those rows the item is null.
        // The null check therefore ignores taps on them.
        BusinessUser businessUser = (BusinessUser) parent.getAdapter().getItem(position);
        if (businessUser != null) {
            // Passes the member's iid, the current roleId, the nickname for the header text, and
            // the member's rid as the id whose team is queried.
            startActivity(MyTeamLevel2Activity.newIntent(this, businessUser.getIid(), roleId, businessUser.getNickname(), businessUser.getRid()));
        }
    }
}
