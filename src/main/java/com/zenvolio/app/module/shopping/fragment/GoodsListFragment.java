package com.zenvolio.app.module.shopping.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.app.network.restful.api.request.shop.ShopGoodsListParam;
import com.zenvolio.app.network.restful.api.request.shop.ShopGoodsListResponse;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods on sale in the current interest's mall, 10 a page: a pull reloads page 1, reaching
 * the last item loads the next page, a tap opens the goods.
 */
public class GoodsListFragment extends BaseFragment {
    private static final int PAGE_SIZE = 10;

    private PullToRefreshListView listView;
    private LoadingFooter footer;
    private GoodsAdapter adapter;
    private int pageNumber;

    class GoodsAdapter extends BaseListAdapter<Goods> {

        GoodsAdapter() {
            super(getActivity(), new ArrayList<Goods>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_goods_info_foot, parent, false);
                convertView.findViewById(R.id.seller_tool).setVisibility(View.GONE);
                convertView.findViewById(R.id.iv_hot_running).setVisibility(View.GONE);
            }
            Goods goods = getItem(position);
            ((TextView) convertView.findViewById(R.id.goods_name)).setText(goods.getName());
            ((TextView) convertView.findViewById(R.id.goods_price)).setText(String.format("原价：￥%.2f", goods.getPrice()));
            ((TextView) convertView.findViewById(R.id.goods_cost)).setText(String.format("现价：￥%.2f", goods.getRealPrice()));
            ((TextView) convertView.findViewById(R.id.goods_count)).setText("销量：" + goods.getSale_count());
            Glide.with(context).load(AppUtils.getResizedImageUrl(goods.getImage(), 80, 80))
                    .placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .into((ImageView) convertView.findViewById(R.id.goods_img));
            return convertView;
        }
    }

    private void loadGoods(final boolean refresh, int page) {
        ShopGoodsListParam param = new ShopGoodsListParam();
        param.setIid(activity.getAppId());
        param.setPageSize(PAGE_SIZE);
        param.setPageNumber(page);
        sendRequestWithDialog(new ApiRequest(param, new MyResponseListener<ShopGoodsListResponse>(getActivity()) {
            @Override
            public void onResponse(ShopGoodsListResponse response) {
                super.onResponse(response);
                if (refresh) {
                    listView.onRefreshComplete();
                }
                if (response.isSuccess() && response.getGoods() != null) {
                    List<Goods> goods = response.getGoods();
                    if (refresh) {
                        adapter.setItems(goods);
                        pageNumber = 2;
                    } else {
                        adapter.addAll(goods);
                        pageNumber++;
                    }
                    adapter.notifyDataSetChanged();
                    footer.setState(goods.size() < PAGE_SIZE ? LoadingFooter.FooterState.TheEnd
                            : LoadingFooter.FooterState.Idle);
                } else if (!refresh) {
                    footer.setState(LoadingFooter.FooterState.Idle);
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (refresh) {
                    listView.onRefreshComplete();
                } else {
                    footer.setState(LoadingFooter.FooterState.Idle);
                }
            }
        }), false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_list, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new GoodsAdapter();
        footer = new LoadingFooter(getActivity());
        footer.setState(LoadingFooter.FooterState.TheEnd);
        listView.getRefreshableView().addFooterView(footer.getView());
        listView.setAdapter(adapter);
        listView.setEmptyView(EmptyViewFactory.createEmptyViewWithText(getActivity().getLayoutInflater(), "暂无商品"));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadGoods(true, 1);
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (footer.getState() == LoadingFooter.FooterState.Idle) {
                    footer.setState(LoadingFooter.FooterState.Loading);
                    loadGoods(false, pageNumber);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Goods goods = (Goods) parent.getAdapter().getItem(position);
                if (goods != null) {
                    startActivity(GoodsDetailActivity.createIntent(getActivity(), goods.getId()));
                }
            }
        });
        listView.setRefreshing(true);
    }
}
