/*
 * Lists a distributor's commission bills for one interest and role id pair, ten per page, grouping
 * rows under a header for each date. The right text in the title bar opens a web page. onCreate
 * builds the footer, the empty view and the adapter, then requests page 1 in refresh mode. Later
 * pages load when the last row becomes visible while the footer is Idle. requestBills routes each
 * response to refreshBills, which replaces the list, or to appendBills, which extends it; both
 * call updateFooter and advance pageNumber to the next page to fetch. The footer state also guards
 * loading: Loading while a request runs, Idle when more may follow, and TheEnd after a short page.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.BaseListActivity;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.module.shopping.bean.CommissionBill;
import com.zenvolio.app.network.restful.api.request.business.CommissionBillGetParam;
import com.zenvolio.app.network.restful.api.request.business.CommissionBillGetResponse;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.image.glide.transform.GlideCornerTransform;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * description 佣金详情
 */

public class CommissionDetailActivity extends BaseListActivity {

    /**
     * Built in onCreate and attached as the list's empty view only when the first page returns no
     * bills.
     */
    private TextView emptyView;
    private LoadingFooter footerLoader;
    private com.zenvolio.core.adapter.BaseListAdapter<CommissionBill> adapter;

    private long roleId;
    private long interestId;
    /**
     * The next page to request: set to 2 after the first page, then incremented after each
     * appended page. A failed response, or one with null bills, leaves it unchanged.
     */
    private int pageNumber;
    /**
     * A rounded-corner transform shared by every row image. It is created in onCreate before the
     * first request is sent, so it exists by the time any row is drawn.
     */
    private GlideCornerTransform imageLoader;

    public static Intent createIntent(Activity activity, long interestId, long roleId) {
        Intent intent = new Intent(activity, CommissionDetailActivity.class);
        intent.putExtra("intrest_id", interestId);
        intent.putExtra("role_id", roleId);
        return intent;
    }

    /**
     * Caches a row's child views on the row via setTag so recycled rows skip the lookups. divider
     * and timeSplit are shown alternately, depending on whether the row starts a new day.
     */
    class CommissionBillViewHolder {
        ImageView icon;
        TextView goodsName;
        TextView orderTime;
        TextView status;

        View divider;
        TextView timeSplit;
        TextView commission;

        public CommissionBillViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_good);
            goodsName = (TextView) view.findViewById(R.id.tv_good_name);
            orderTime = (TextView) view.findViewById(R.id.tv_time);
            status = (TextView) view.findViewById(R.id.tv_status);
            divider = view.findViewById(R.id.tv_spit);
            timeSplit = (TextView) view.findViewById(R.id.tv_time_spit);
            commission = (TextView) view.findViewById(R.id.tv_commission);
        }
    }


    class CommissionBillAdapter extends BaseListAdapter<CommissionBill> {

        public CommissionBillAdapter(Context context, List<CommissionBill> items) {
            super(context, items);
        }


        /**
         * Wraps the text in a font tag with a fixed red: for example, "¥12.5" becomes <font
         * color="#ff5350">¥12.5</font>, which Html.fromHtml renders as coloured text.
         */
        private String highlight(String text) {
            StringBuilder newText = new StringBuilder();
            newText.append("<font color=\"").append("#ff5350").append("\">").append(text).append("</font>");
            return newText.toString();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is given; otherwise the holder stored
            // in its tag is reused, so every field below must be set each time.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_commission_business, parent, false);
                convertView.setTag(new CommissionBillViewHolder(convertView));
            }
            CommissionBillViewHolder viewHolder = (CommissionBillViewHolder) convertView.getTag();
            CommissionBill commissionBill = (CommissionBill) getItem(position);
            CommissionBill previousBill = (CommissionBill) getItem(position - 1);

            // Both dates are formatted the same way and compared as strings, so two bills from the
            // same day at different times share one header.
            String timeSplit = TimeUtil.formatDate(commissionBill.getOrderTime());
            // show the date header only where the day differs from the previous bill
            if (previousBill == null || !timeSplit.equals(TimeUtil.formatDate(previousBill.getOrderTime()))) {
                viewHolder.timeSplit.setVisibility(View.VISIBLE);
                viewHolder.timeSplit.setText(timeSplit);
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.timeSplit.setVisibility(View.GONE);
                viewHolder.divider.setVisibility(View.VISIBLE);
            }

            viewHolder.goodsName.setText(commissionBill.getGoodsName());
            viewHolder.orderTime.setText(TimeUtil.dateFormat.format(new Date(commissionBill.getOrderTime())));
            viewHolder.commission.setText(Html.fromHtml(getString(R.string.comission) + highlight("\uffe5" + commissionBill.getCommission())));

            // Each branch resets the status click listener because rows are recycled. Without
            // this, a listener set for status 3 would follow the view into a row with another
            // status.
            switch (commissionBill.getStatus()) {
                case 0:    //等待入账
                    viewHolder.status.setText(getString(R.string.wait_enter_account));
                    viewHolder.status.setTextColor(getResources().getColor(R.color.shopping_gray_text));
                    viewHolder.status.setOnClickListener(null);
                    break;
                case 1:    //已入账
                    viewHolder.status.setText(getString(R.string.enter_account));
                    viewHolder.status.setTextColor(getResources().getColor(R.color.shopping_gray_text));
                    viewHolder.status.setOnClickListener(null);
                    break;
                case 2:    //处理中
                    viewHolder.status.setText(getString(R.string.processing));
                    viewHolder.status.setTextColor(getResources().getColor(R.color.shopping_gray_text));
                    viewHolder.status.setOnClickListener(null);
                    break;
                case 3:
                    viewHolder.status.setText(getString(R.string.unbind_account));
                    viewHolder.status.setTextColor(getResources().getColor(R.color.shopping_red));
                    viewHolder.status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                case 4:
                    viewHolder.status.setText(getString(R.string.refund));  //退款
                    viewHolder.status.setTextColor(getResources().getColor(R.color.shopping_gray_text));
                    viewHolder.status.setOnClickListener(null);
                    break;
                default:
                    viewHolder.status.setText(getString(R.string.unknown));
                    viewHolder.status.setOnClickListener(null);
                    break;
            }
            // The thumbnail URL asks for a 113 by 113 image, and the shared transform rounds its
            // corners. The placeholder shows until the image loads.
            Glide.with(context)
                    .load(AppUtils.getThumbnailUrl(commissionBill.getImage(), 113.0F, 113.0F))
                    .placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(new Transformation[]{imageLoader})
                    .into(viewHolder.icon);
            return convertView;
        }
    }

    /**
     * Used for pages after the first: the new bills go after the existing ones, and pageNumber
     * advances by one, for example from 2 to 3.
     */
    private void appendBills(List<CommissionBill> cBills) {
        adapter.addAll(cBills);
        adapter.notifyDataSetChanged();
        updateFooter(cBills);
        pageNumber++;
    }

    private void requestBills(final boolean refresh, long iid, long rid, int page) {
        CommissionBillGetParam param = new CommissionBillGetParam();
        param.setRid(String.valueOf(rid));
        param.setIid(String.valueOf(iid));
        param.setPageNumber(page);
        // The page size of 10 must match the threshold in updateFooter, which treats any shorter
        // page as the last one.
        param.setPageSize(10);

        ApiRequest request = new ApiRequest(param, new MyResponseListener<CommissionBillGetResponse>(this) {
            @Override
            public void onResponse(CommissionBillGetResponse response) {
                super.onResponse(response);
                // The loading indicator is reset before the result is checked, so it also clears
                // when the response is unsuccessful. updateFooter may then move the footer on to
                // TheEnd.
                if (refresh) {
                    listView.onRefreshComplete();
                } else {
                    footerLoader.setState(LoadingFooter.FooterState.Idle);
                }
                if (response.isSuccess() && response.getCBills() != null) {
                    if (refresh) {
                        refreshBills(response.getCBills());
                    } else {
                        appendBills(response.getCBills());
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (refresh) {
                    listView.onRefreshComplete();
                } else {
                    // Setting the footer back to Idle after an error lets the next scroll to the
                    // last row request the same page again.
                    footerLoader.setState(LoadingFooter.FooterState.Idle);
                }
            }
        });
        sendVolleyRequest(request);
    }

    /**
     * Replaces the whole list with the first page and sets pageNumber to 2, since page 1 is now
     * loaded.
     */
    private void refreshBills(List<CommissionBill> cBills) {
        if (cBills.size() == 0) {
            listView.setEmptyView(emptyView);
        }
        adapter.setItems(cBills);
        adapter.notifyDataSetChanged();
        updateFooter(cBills);
        pageNumber = 2;
    }

    /**
     * Example with 25 bills: pages 1 and 2 return 10 each and leave the footer Idle. Page 3
     * returns 5, so the footer turns to TheEnd after 300 ms and no further load starts. With
     * exactly 20 bills, a third request returns 0 and ends the same way.
     */
    private void updateFooter(List<CommissionBill> cBills) {
        if (cBills.size() < 10) {
            footerLoader.setStateDelayed(LoadingFooter.FooterState.TheEnd, 300L);
        } else {
            footerLoader.setState(LoadingFooter.FooterState.Idle);
        }
    }

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        // For example, interest id 7 and role id 3 give mHost + "/app/store/7/commission?rid=3".
        String url = ApiUrls.mHost + "/app/store/" + interestId + "/commission?rid=" + roleId;
        Intent intent = new Intent(this, H5Activity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.commission_info));
        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);

        setRightTextOnly(getString(R.string.explain));

        emptyView = new TextView(this);
        emptyView.setText(getString(R.string.team_empty_alert));
        emptyView.setTextColor(getResources().getColor(R.color.new_tag));
        emptyView.setLineSpacing(0, 1.5f);
        emptyView.setTextSize(16);
        emptyView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams emptyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(emptyParams);

        footerLoader = new LoadingFooter(this);
        // Starting in TheEnd keeps the last-item listener from loading another page before the
        // first one has arrived.
        footerLoader.setState(LoadingFooter.FooterState.TheEnd);
        ((ListView) listView.getRefreshableView()).addFooterView(footerLoader.getView());

        // Pull-to-refresh is disabled, so only the initial request below takes the refresh path.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        ((ListView) listView.getRefreshableView()).setBackgroundColor(getResources().getColor(R.color.gray1));

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Only an Idle footer starts a load. Switching to Loading first means repeated
                // callbacks are ignored while the request runs.
                if (footerLoader.getState() == LoadingFooter.FooterState.Idle) {
                    footerLoader.setState(LoadingFooter.FooterState.Loading);
                    requestBills(false, interestId, roleId, pageNumber);
                }
            }
        });

        adapter = new CommissionBillAdapter(this, new ArrayList<CommissionBill>());
        listView.setAdapter(adapter);

        imageLoader = new GlideCornerTransform(Glide.get(this).getBitmapPool(), (int) getResources().getDimension(R.dimen.good_ru_16px));

        // Missing ids leave the list empty and the footer at TheEnd, so no page is ever requested.
        if (interestId != -1 && roleId != -1) {
            requestBills(true, interestId, roleId, 1);
        } else {
            AppUtils.showToast(this, getString(R.string.load_error_data));
        }
    }
}
