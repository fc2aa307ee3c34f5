/*
 * Shows one member's sub-team, the user's level-two members, as a paged list under a header naming
 * that member. It is opened from MyTeamLevel1Activity with the member's interest id, the viewer's
 * role id, the member's nickname and the member's rid as query_rid. Every request sends queryRid
 * along with the two ids. loadFirstPage fills the list and the order and sales totals. Later pages
 * come from loadNextPage when the last row shows and the LoadingFooter is Idle, with pageNumber
 * tracking the next page. Row taps do nothing here.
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
import com.zenvolio.app.network.restful.api.request.business.MyTeam1Param;
import com.zenvolio.app.network.restful.api.request.business.MyTeamResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadMoreListView;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Mirrors MyTeamLevel1Activity's paging and header layout. It differs in the request type, the
 * header texts, the totals shown and the item-click handling.
 */
public class MyTeamLevel2Activity extends TitleBarActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Set to 2 after the first page and incremented after each appended page. It is the page
     * number the next request sends.
     */
    private int pageNumber;
    private LoadingFooter footerLoader;
    private BusinessUserAdapter adapter;
    private TextView emptyView;
    private LinearLayout hintLayout;
    private long roleId;
    private long interestId;
    /**
     * Selects which member's team the server returns. It defaults to -1 and is not checked in
     * onCreate.
     */
    private long queryRid;

    private View headerView;
    private View header1View;
    private TextView memberCountView;
    private TextView level1CountView;
    private TextView totalSalesView;

    /**
     * The "query_rid" and "name" extras are read back in onCreate and initListView. The key
     * spellings must match.
     */
    public static Intent newIntent(Activity activity, long interestId, long roleId, String userName, long queryRid) {
        Intent intent = new Intent(activity, MyTeamLevel2Activity.class);
        intent.putExtra("intrest_id", interestId);
        intent.putExtra("role_id", roleId);
        intent.putExtra("name", userName);
        intent.putExtra("query_rid", queryRid);
        return intent;
    }

    /**
     * Produces a font-color tag for Html.fromHtml. For example, "3" becomes <font
     * color="#ff5350">3</font>.
     */
    private String highlight(String content) {
        StringBuilder builder = new StringBuilder();
        builder.append("<font color=\"").append("#ff5350").append("\">").append(content).append("</font>");
        return builder.toString();
    }

    private void initListView() {
        findViewById(R.id.content).setVisibility(View.GONE);
        LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.list_view);
        hintLayout = (LinearLayout) findViewById(R.id.ll_hint_team_member);
        emptyView = (TextView) findViewById(R.id.empty_view);
        footerLoader = new LoadingFooter(this);
        // TheEnd until the first page arrives, so onLastItemVisible cannot request page 2 early.
        footerLoader.setState(LoadingFooter.FooterState.TheEnd);
        listView.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The check and the switch to Loading happen before the request, so only one
                // next-page request is in flight at a time.
                if (MyTeamLevel2Activity.this.footerLoader.getState() == LoadingFooter.FooterState.Idle) {
                    MyTeamLevel2Activity.this.footerLoader.setState(LoadingFooter.FooterState.Loading);
                    MyTeamLevel2Activity.this.loadNextPage();
                }
            }
        });
        listView.addFooterView(footerLoader.getView());
        headerView = getLayoutInflater().inflate(R.layout.list_item_me_team_head, listView, false);
        TextView tvLevelHint = (TextView) headerView.findViewById(R.id.tv_team_level);
        String name = getIntent().getStringExtra("name");
        // The header names the member whose team is listed, using the nickname passed in the
        // Intent.
        tvLevelHint.setText("我的二级成员，来自于“" + name + "”");
        memberCountView = (TextView) headerView.findViewById(R.id.tv_team_member_count);
        totalSalesView = (TextView) headerView.findViewById(R.id.tv_team_total_sales);
        header1View = getLayoutInflater().inflate(R.layout.list_item_me_team_head1, listView, false);
        level1CountView = (TextView) header1View.findViewById(R.id.tv_hint_team_member_count);
        // The second header's count text is hidden on this screen, though loadFirstPage still sets
        // it.
        level1CountView.setVisibility(View.GONE);
        header1View.setVisibility(View.VISIBLE);
        listView.addHeaderView(headerView);
        listView.addHeaderView(header1View);
        List<BusinessUser> beanList = new ArrayList<>();
        // The adapter is built with level 2 here, versus 1 on the level-one screen.
        adapter = new BusinessUserAdapter(this, beanList, 2);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
    }

    private void loadFirstPage(long interestId, long roleId) {
        MyTeam1Param param = new MyTeam1Param();
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        param.setPageSize(10);
        param.setPageNumber(1);
        // queryRid must be set on every page request, or later pages would not refer to the same
        // member's team.
        param.setQueryRid(queryRid);
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<MyTeamResponse>(this) {
            @Override
            public void onResponse(MyTeamResponse myTeamResponse) {
                super.onResponse(myTeamResponse);
                // Unsuccessful replies or a missing distributor leave the content hidden and the
                // footer TheEnd, which ends loading.
                if (myTeamResponse.isSuccess() && myTeamResponse.getDistributor() != null) {
                    showFirstPage(myTeamResponse.getDistributors());
                    memberCountView.setText(String.valueOf(myTeamResponse.getDistributor().getTeam1Num()));
                    level1CountView.setText("我的一级成员(" + String.valueOf(myTeamResponse.getDistributor().getTeam1Num()) + ")");
                    // Example: 3 orders and sales of 99 render as 团队累计成交 + highlighted 3 + 单，累计销售额
                    // + highlighted ￥99.
                    totalSalesView.setText(Html.fromHtml("团队累计成交" + highlight(String.valueOf(myTeamResponse.getDistributor().getTotalSalesNum()))
                            + "单，累计销售额" + highlight("￥" + myTeamResponse.getDistributor().getTotalSales())));
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    /**
     * Replaces the items and sets pageNumber to 2. Paging then continues from the second page.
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
     * Sends the same ids and queryRid as the first page, with the current pageNumber. Unlike the
     * level-one screen, it uses sendGsonRequest.
     */
    private void loadNextPage() {
        MyTeam1Param param = new MyTeam1Param();
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        param.setPageSize(10);
        param.setPageNumber(pageNumber);
        param.setQueryRid(queryRid);
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<MyTeamResponse>(this) {
            @Override
            public void onResponse(MyTeamResponse myTeamResponse) {
                super.onResponse(myTeamResponse);
                if (myTeamResponse.isSuccess() && myTeamResponse.getDistributor() != null) {
                    appendPage(myTeamResponse.getDistributors());
                } else {
                    // On a failed reply or an error the footer goes back to Idle and pageNumber is
                    // unchanged, so the next last-item event retries the same page.
                    MyTeamLevel2Activity.this.footerLoader.setState(LoadingFooter.FooterState.Idle);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                MyTeamLevel2Activity.this.footerLoader.setState(LoadingFooter.FooterState.Idle);
            }
        }));
    }

    /**
     * Shows the empty hint only when the list was already empty and this page adds nothing.
     */
    private void appendPage(List<BusinessUser> beanList) {
        if (beanList.size() == 0 && adapter.getCount() == 0) {
            showEmptyHint();
        }
        adapter.addItems(beanList);
        adapter.notifyDataSetChanged();
        updateFooter(beanList);
        pageNumber++;
    }

    /**
     * A page of fewer than 10 rows ends paging after a 300 ms delay. A full page of 10 leaves it
     * open.
     */
    private void updateFooter(List<BusinessUser> beanList) {
        if (beanList.size() < 10) {
            footerLoader.setStateDelayed(LoadingFooter.FooterState.TheEnd, 300);
        } else {
            footerLoader.setState(LoadingFooter.FooterState.Idle);
        }
    }

    private void showEmptyHint() {
        // Posted so the header heights are read after layout. Otherwise both would still be 0.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int height = headerView.getHeight();
                int height1 = header1View.getHeight();
                height = height + height1;
                View emptyView = MyTeamLevel2Activity.this.emptyView;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
                // The top margin is the two header heights plus dpToPx(64). For example, 200 and
                // 48 px give 248 plus that gap.
                layoutParams.topMargin = height + ScreenUtils.dpToPx(64);
                emptyView.setLayoutParams(layoutParams);
                MyTeamLevel2Activity.this.emptyView.setVisibility(View.VISIBLE);
                MyTeamLevel2Activity.this.emptyView.setTextColor(getResources().getColor(R.color.new_tag));
                MyTeamLevel2Activity.this.emptyView.setLineSpacing(0, 1.5f);
                MyTeamLevel2Activity.this.emptyView.setText("TA的魅力值不足，还没有团队");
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
        // Only interestId and roleId are checked below. queryRid is sent as read.
        queryRid = getIntent().getLongExtra("query_rid", -1);
        initListView();
        if (interestId == -1 || roleId == -1) {
            AppUtils.showToast(this, "数据加载失败");
            return;
        }
        loadFirstPage(interestId, roleId);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * When position 0, the first header, scrolls off, hintLayout is shown. It is hidden again when
     * the header returns.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem >= 1) {
            hintLayout.setVisibility(View.VISIBLE);
        } else {
            hintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Taps are ignored at this level, so the drill-down ends here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
