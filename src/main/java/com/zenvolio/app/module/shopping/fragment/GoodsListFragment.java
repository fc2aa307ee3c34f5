/*
 * Fills the shared paged list with the mall's goods for activity.getAppId(). It supplies the
 * adapter, the empty text, the page request and the item list of each answer. Rows reuse the goods
 * info layout with its seller tools and hot badge hidden, and a tap opens the goods detail by id.
 * The first page loads as soon as the view is created, by starting a refresh.
 */
package com.zenvolio.app.module.shopping.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.app.network.restful.api.request.shop.ShopGoodsListParam;
import com.zenvolio.app.network.restful.api.request.shop.ShopGoodsListResponse;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods on sale in the current interest's mall, 10 a page: a pull reloads page 1, reaching
 * the last item loads the next page, a tap opens the goods.
 */
public class GoodsListFragment extends PagedShoppingListFragment<Goods, ShopGoodsListResponse> {

    /**
     * Starts empty; the base fragment fills it through setItems and addAll as pages arrive.
     */
    class GoodsAdapter extends BaseListAdapter<Goods> {

        GoodsAdapter() {
            super(getActivity(), new ArrayList<Goods>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_goods_info_foot, parent, false);
                // Hidden only on first inflation; recycled rows stay hidden because nothing here
                // shows these views again.
                convertView.findViewById(R.id.seller_tool).setVisibility(View.GONE);
                convertView.findViewById(R.id.iv_hot_running).setVisibility(View.GONE);
            }
            Goods goods = getItem(position);
            ((TextView) convertView.findViewById(R.id.goods_name)).setText(goods.getName());
            ((TextView) convertView.findViewById(R.id.goods_price)).setText(String.format("原价：￥%.2f", goods.getPrice()));
            ((TextView) convertView.findViewById(R.id.goods_cost)).setText(String.format("现价：￥%.2f", goods.getRealPrice()));
            ((TextView) convertView.findViewById(R.id.goods_count)).setText("销量：" + goods.getSale_count());
            // Requests an 80x80 resized image for the thumbnail.
            Glide.with(context).load(AppUtils.getResizedImageUrl(goods.getImage(), 80, 80))
                    .placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .into((ImageView) convertView.findViewById(R.id.goods_img));
            return convertView;
        }
    }

    @Override
    protected BaseListAdapter<Goods> createAdapter() {
        return new GoodsAdapter();
    }

    @Override
    protected String getEmptyText() {
        return "暂无商品";
    }

    @Override
    protected ApiParam createPageParam(int page) {
        ShopGoodsListParam param = new ShopGoodsListParam();
        // The request's interest id is the hosting activity's app id.
        param.setIid(activity.getAppId());
        param.setPageSize(PAGE_SIZE);
        param.setPageNumber(page);
        return param;
    }

    @Override
    protected List<Goods> getItems(ShopGoodsListResponse response) {
        // Null here makes the base fragment leave the list as it was.
        return response.getGoods();
    }

    @Override
    protected void onItemClicked(Goods goods) {
        startActivity(GoodsDetailActivity.createIntent(getActivity(), goods.getId()));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starting the refresh runs the refresh listener, which loads page 1. This must come after
        // super, which installs that listener.
        listView.setRefreshing(true);
    }
}
