/*
 * Carries one page of Goods entries for the request that ShopGoodsListParam builds; the list is
 * null unless the answer carries it.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * A page of goods.
 */
public class ShopGoodsListResponse extends AbstractResponse {
    private List<Goods> goods;

    public List<Goods> getGoods() {
        return goods;
    }
}
