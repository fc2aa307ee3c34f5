/*
 * Shows a paged, pull-to-refresh list of discounted goods for the two ids passed in the intent,
 * grouping rows by start and end time with a time header on the first row of each group. A
 * separate floating header above the list mirrors the time and status of the first visible item
 * while scrolling. onCreate wires the listeners, then starts a refresh after 500 ms. The refresh
 * loads page 1 and sets the page counter to 2. Reaching the last row while the footer is Idle
 * loads the next page and appends only items not already shown, with page, loadingMore and the
 * footer state deciding together when paging may run.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.network.restful.api.request.shop.PanicBuyingParam;
import com.zenvolio.app.network.restful.api.request.shop.PanicBuyingResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.image.glide.transform.GlideCornerTransform;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The activity is its own touch, scroll and item-click listener for the list, so those callbacks
 * below all refer to the single list built in onCreate.
 */
public class PanicBuyActivity extends TitleBarActivity implements View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * This is the floating header outside the list, not the per-row header in ViewHolder. It is
     * hidden at start and on any touch, and shown again only by updateRunningTimeHeader.
     */
    private View runningTimeLayout;
    private PullToRefreshListView listView;
    private LoadingFooter footer;
    private GoodsAdapter adapter;
    private TextView runningTimeText;
    private Handler handler;
    /**
     * Next page number to request. It stays 1 until a successful refresh sets it to 2, and each
     * successful load-more adds one.
     */
    private int page = 1;
    /**
     * Set just before a load-more request and cleared on its response or error, so
     * onLastItemVisible cannot start a second load while one is pending.
     */
    private boolean loadingMore;
    /**
     * Read from the intent with -1 when absent and sent as the iid parameter. It is also the key
     * passed to AppApplication.getUserRole for the rid parameter.
     */
    private long intrestId;
    private long discountId;
    private TextView statusText;

    /**
     * The extra keys here must match the ones onCreate reads, or both ids fall back to -1.
     */
    public static Intent createIntent(Activity activity, long intrestId, long discountId) {
        Intent intent = new Intent(activity, PanicBuyActivity.class);
        intent.putExtra("intrest_id", intrestId);
        intent.putExtra("discount_id", discountId);
        return intent;
    }

    /**
     * Shows the floating header only when the adapter holds at least one item, so an empty or
     * failed first load leaves it hidden.
     */
    private void updateRunningTimeHeader() {
        if (adapter == null || adapter.getCount() == 0) {
            runningTimeLayout.setVisibility(View.GONE);
            return;
        }
        runningTimeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Caches the child views of one row layout. It is stored as the row's tag so recycled rows
     * skip the findViewById lookups.
     */
    static class ViewHolder {
        private ImageView goodsImage;
        private TextView goodsTitle;
        private TextView goodsPrice;
        private TextView goodsCost;
        private TextView statusLabel;
        private TextView headStatus;
        private ProgressBar progressBar;
        private TextView countText;
        private View runningTimeLayout;
        private TextView runningTimeText;
        private ImageView runningIcon;
        private View statusLayout;

        public ViewHolder(View view) {
            goodsImage = (ImageView) view.findViewById(R.id.iv_goods_img);
            goodsTitle = (TextView) view.findViewById(R.id.tv_goods_title);
            goodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
            goodsCost = (TextView) view.findViewById(R.id.tv_goods_cost);
            statusLabel = (TextView) view.findViewById(R.id.tv_status);
            headStatus = (TextView) view.findViewById(R.id.tv_head_status);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_count);
            countText = (TextView) view.findViewById(R.id.tv_count);
            runningTimeLayout = view.findViewById(R.id.ll_running_time);
            runningTimeText = (TextView) view.findViewById(R.id.tv_running_time);
            runningIcon = (ImageView) view.findViewById(R.id.iv_running);
            statusLayout = view.findViewById(R.id.ll_status);
        }

    }

    /**
     * Binds each goods bean to a row and decides from the previous item whether the row starts a
     * new time group.
     */
    static class GoodsAdapter extends BaseListAdapter<PanicBuyingResponse.SecKillGoodsBean> {

        /**
         * Built once per adapter with a corner radius of 16 and shared by every row's image load.
         */
        private GlideCornerTransform roundedCorners;

        public GoodsAdapter(Context context) {
            super(context);
            roundedCorners = new GlideCornerTransform(Glide.get(context).getBitmapPool(), 16);
        }

        /**
         * Each bind rewrites text, colours and visibility on a possibly recycled row. Any field a
         * branch leaves untouched keeps what the row showed for its last item.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_panic_buying, viewGroup, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            PanicBuyingResponse.SecKillGoodsBean goodsBean = getItem(i);
            PanicBuyingResponse.SecKillGoodsBean lastClassifyGoodsBean = null;
            // Position 0 has no previous item, so the first row always shows its header. For
            // example, if items 0 and 1 share both times and item 2 has a new end time, rows 0 and
            // 2 show a header and row 1 hides it.
            if (i - 1 >= 0) {
                lastClassifyGoodsBean = getItem(i - 1);
            }
            // The time header is shown only for the first item of each time slot
            if (lastClassifyGoodsBean != null && goodsBean.getStartTime() == lastClassifyGoodsBean.getStartTime()
                    && goodsBean.getEndTime() == lastClassifyGoodsBean.getEndTime()) {
                holder.runningTimeLayout.setVisibility(View.GONE);
            } else {
                holder.runningTimeLayout.setVisibility(View.VISIBLE);
                holder.runningTimeText.setText(goodsBean.getStrStartTime() + "～" + goodsBean.getStrEndTime());
                // Only statuses 1, 3 and 4 set the header label and colours; any other value
                // leaves them as the recycled row last had them.
                if (goodsBean.getStatus()==1) {
                    holder.headStatus.setText("抢购中");
                    holder.headStatus.setTextColor(context.getResources().getColor(R.color.shopping_red));
                    holder.runningTimeText.setTextColor(context.getResources().getColor(R.color.shopping_red));
                } else if (goodsBean.getStatus()==3) {
                    holder.headStatus.setText("即将开抢");
                    holder.headStatus.setTextColor(context.getResources().getColor(R.color.shopping_red));
                    holder.runningTimeText.setTextColor(context.getResources().getColor(R.color.shopping_red));
                } else if (goodsBean.getStatus()==4) {
                    holder.headStatus.setText("已结束");
                    holder.headStatus.setTextColor(context.getResources().getColor(R.color.shopping_goods_name));
                    holder.runningTimeText.setTextColor(context.getResources().getColor(R.color.shopping_goods_name));
                }
            }
            holder.goodsTitle.setText(goodsBean.getGoodsName());
            // setFlags replaces the whole flag set rather than adding to it, so strike-through,
            // dither and anti-alias are the only flags on this paint after each bind.
            holder.goodsPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Prices are printed with two decimals, so a price of 12.5 appears as 12.50 after the
            // label.
            holder.goodsPrice.setText(String.format("原价:￥%.2f", goodsBean.getGoodsPrice()));
            holder.goodsCost.setText(String.format("￥%.2f", goodsBean.getSellPrice()));
            // In status 1 the label text depends on remaining stock. When goodsNum is not above
            // saleCount, the sold-out text is set without a text colour, so the colour is whatever
            // the row last used.
            if (goodsBean.getStatus()==1) {
                holder.statusLabel.setBackgroundResource(R.drawable.list_panic_buying_status_bg);
                if (goodsBean.getGoodsNum()>goodsBean.getSaleCount()) {
                    holder.statusLabel.setTextColor(context.getResources().getColor(R.color.white));
                    holder.statusLabel.setText("抢购中");
                }else {
                    holder.statusLabel.setText("已抢完");
                }
                holder.statusLayout.setVisibility(View.VISIBLE);
                // The remaining count is goodsNum minus saleCount; with 50 and 42 the row reads 8.
                holder.countText.setText(String.format("仅剩%d件", goodsBean.getGoodsNum() - goodsBean.getSaleCount()));
            } else if (goodsBean.getStatus()==3) {
                holder.statusLabel.setBackgroundResource(R.drawable.list_panic_buying_status1_bg);
                holder.statusLabel.setTextColor(context.getResources().getColor(R.color.shopping_red));
                holder.statusLabel.setText("即将开抢");
                holder.countText.setText("即将开抢");
                holder.statusLayout.setVisibility(View.VISIBLE);

            } else if (goodsBean.getStatus()==4) {
                holder.statusLabel.setBackgroundResource(R.drawable.list_panic_buying_status2_bg);
                holder.statusLabel.setTextColor(context.getResources().getColor(R.color.white));
                holder.statusLabel.setText("已结束");
                holder.statusLayout.setVisibility(View.GONE);
                holder.countText.setText("已结束");
            }

            // The running icon appears only in status 1 with stock left, matching the case above
            // that sets the white label text.
            if(goodsBean.getStatus()==1&&goodsBean.getGoodsNum()>goodsBean.getSaleCount())
                holder.runningIcon.setVisibility(View.VISIBLE);
            else
                holder.runningIcon.setVisibility(View.GONE);

            // With goodsNum 50 and saleCount 42, the bar is filled to 42 of 50, about 84 percent.
            holder.progressBar.setMax(goodsBean.getGoodsNum());
            holder.progressBar.setProgress(goodsBean.getSaleCount());
            // The context is cast to Activity for Glide, so the adapter must be created with an
            // Activity, as onCreate does. The image URL is requested at 120 by 120.
            Glide.with((Activity) context).load(AppUtils.getResizedImageUrl(goodsBean.getGoodsImage(), 120f, 120f))
                    .placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(roundedCorners).into(holder.goodsImage);

            return convertView;
        }
    }

    /**
     * Ends whichever indicator the request started. A refresh closes the pull header, while a
     * load-more sets the footer back to Idle, so reaching the end again retries the same page.
     */
    private void updateRefreshState(boolean refresh) {
        if (refresh) {
            listView.onRefreshComplete();
        } else {
            footer.setState(LoadingFooter.FooterState.Idle);
        }
    }

    /**
     * The page size is fixed at 20 here and compared with the same 20 in the response handler to
     * detect the last page.
     */
    private void loadGoods(final boolean refresh, int page) {
        PanicBuyingParam request = new PanicBuyingParam();
        request.putParam("iid", String.valueOf(intrestId));
        request.putParam("pageSize", String.valueOf(20));
        request.putParam("pageNumber", String.valueOf(page));
        request.putParam("rid", String.valueOf(AppApplication.getUserRole(intrestId).getId()));
        request.putParam("discountId", String.valueOf(discountId));
        ApiRequest apiRequest = new ApiRequest(request, new MyResponseListener<PanicBuyingResponse>(this) {
            @Override
            public void onResponse(PanicBuyingResponse response) {
                super.onResponse(response);
                // loadingMore is cleared before any outcome is checked, so a failed or empty
                // load-more still frees paging.
                if (!refresh) {
                    loadingMore = false;
                }
                if (response.isSuccess() && response.getSecKillGoods() != null) {
                    // A refresh replaces all items and sets page to 2 because page 1 has just been
                    // loaded.
                    if (refresh) {
                        listView.onRefreshComplete();
                        PanicBuyActivity.this.page = 2;
                        adapter.setItems(response.getSecKillGoods());
                    } else {
                        // page advances even when every returned item is already in the adapter.
                        // contains depends on the bean's equality, so duplicates across pages are
                        // skipped only when equality matches them.
                        PanicBuyActivity.this.page++;
                        for (PanicBuyingResponse.SecKillGoodsBean Goodsbean : response.getSecKillGoods()) {
                            if (!adapter.contains(Goodsbean)) {
                                adapter.add(Goodsbean);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // A short page marks the end. For example, 20 items leave the footer Idle for
                    // another load, while 7 set TheEnd, which stops onLastItemVisible.
                    if (response.getSecKillGoods().size() < 20) {
                        footer.setState(LoadingFooter.FooterState.TheEnd);
                    } else {
                        footer.setState(LoadingFooter.FooterState.Idle);
                    }
                } else {
                    // On an unsuccessful response or a null list only the indicator is closed;
                    // items and page stay as they were.
                    updateRefreshState(refresh);
                }
            }
        }
                , new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (!refresh) {
                    loadingMore = false;
                }
                updateRefreshState(refresh);
            }
        });

        sendGsonRequestOptionalProgress(apiRequest, false);
    }

    /**
     * The ids are read before any load, because loadGoods sends them and looks up the user role
     * from intrestId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intrestId = getIntent().getLongExtra("intrest_id", -1);
        discountId = getIntent().getLongExtra("discount_id", -1);
        handler = new Handler();
        setContentView(R.layout.activity_panic_buy);
        setCenterIcon(R.drawable.panic_buying_title);
        runningTimeLayout = findViewById(R.id.ll_running_time);
        statusText = (TextView) findViewById(R.id.tv_head_status);
        // The floating header starts hidden and is first shown 500 ms after the pull returns to
        // RESET, if items arrived.
        runningTimeLayout.setVisibility(View.GONE);
        runningTimeText = (TextView) findViewById(R.id.tv_running_time);
        listView = (PullToRefreshListView) findViewById(R.id.ptl_list_view);
        footer = new LoadingFooter(this);
        // The footer starts in TheEnd, so no load-more can run before the first refresh sets it to
        // Idle.
        footer.setState(LoadingFooter.FooterState.TheEnd);
        adapter = new GoodsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // RESET is the state after a pull finishes. The 500 ms delay shows the floating
                // header after the list has settled rather than during the pull animation.
                if (state == PullToRefreshBase.State.RESET) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateRunningTimeHeader();
                        }
                    }, 500);
                }
            }
        });
        listView.setOnTouchListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Every pull-to-refresh requests page 1 regardless of the current page counter.
                loadGoods(true, 1);
            }
        });

        ((ListView) listView.getRefreshableView()).addFooterView(footer.getView());

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Paging happens only while the footer is Idle and no load-more is pending. The
                // footer is set to Idle only after a full page or a failed load-more.
                if (!loadingMore && footer.getState() == LoadingFooter.FooterState.Idle) {
                    loadingMore = true;
                    loadGoods(false, page);
                }
            }
        });

        // setRefreshing triggers the refresh listener above, so the first load is loadGoods(true,
        // 1) after 500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing(true);
            }
        }, 500);
        listView.setOnItemClickListener(this);
    }


    /**
     * The item comes from the list's own adapter, which wraps this adapter with the pull header
     * and the footer view. That keeps positions consistent, and the footer, added without data,
     * yields null, which the check skips.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        PanicBuyingResponse.SecKillGoodsBean goodsBean = (PanicBuyingResponse.SecKillGoodsBean) adapterView.getAdapter().getItem(i);
        if (goodsBean != null) {
            startActivity(GoodsDetailActivity.createIntent(this, goodsBean.getGoodsId(), goodsBean.getId()));
        }
    }

    /**
     * Scroll state changes need no handling; the floating header is updated from onScroll alone.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Copies the first visible item's time range and status into the floating header, using the
     * same colours as the row headers. Any exception, such as an index past the adapter's items,
     * is logged and ignored, leaving the header as it was.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            PanicBuyingResponse.SecKillGoodsBean goodsBean = adapter.getItem(firstVisibleItem);
            if (goodsBean != null) {
                runningTimeText.setText(goodsBean.getStrStartTime() + "～" + goodsBean.getStrEndTime());
                if (goodsBean.getStatus()==1) {
                    statusText.setText("抢购中");
                    runningTimeText.setTextColor(getResources().getColor(R.color.shopping_red));
                    statusText.setTextColor(getResources().getColor(R.color.shopping_red));
                } else if (goodsBean.getStatus()==3) {
                    statusText.setText("即将开抢");
                    runningTimeText.setTextColor(getResources().getColor(R.color.shopping_red));
                    statusText.setTextColor(getResources().getColor(R.color.shopping_red));
                } else if (goodsBean.getStatus()==4) {
                    statusText.setText("已结束");
                    runningTimeText.setTextColor(getResources().getColor(R.color.shopping_goods_name));
                    statusText.setTextColor(getResources().getColor(R.color.shopping_goods_name));
                }
            }
        } catch (Exception e) {
            LogUtil.error("PanicBuyActivity", "error");
        }
    }

    /**
     * Any touch on the list hides the floating header. Returning false lets the list still handle
     * the touch for scrolling and pulling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view instanceof PullToRefreshListView) {
            runningTimeLayout.setVisibility(View.GONE);
        }
        return false;
    }
}
