/*
 * Carries one page of mall orders as GoodsOrder entries; with no setter, the list is null unless
 * the answer filled it.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.GoodsOrder;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * A page of mall orders.
 */
public class OrderListResponse extends AbstractResponse {
    private List<GoodsOrder> orders;

    public List<GoodsOrder> getOrders() {
        return orders;
    }
}
