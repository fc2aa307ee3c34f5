/*
 * Read-only quote data with getters only. When a field is missing from the parsed data, numbers
 * read back as 0 and lists as null.
 */
package com.zenvolio.app.module.base.order.bean;

import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;

import java.util.List;

/**
 * An order quote: the total, the amount due before coupon and points (needPay), the usable
 * coupons, the role's points (coin) and what one point is worth (coinPercent), the insurance fee,
 * and what is bought (disp1 the item, disp2 the price lines).
 */
public class OrderConfirm {
    private double totalPrice;
    private double needPay;
    /**
     * Coupon entries use the Coupons type nested in OrderSettleResponse.
     */
    private List<OrderSettleResponse.Coupons> coupons;
    private long coin;
    /**
     * Value of one point, so the points' money value is coin times coinPercent: 200 points at 0.01
     * give 2.0.
     */
    private double coinPercent;
    private double inusrFee;
    private List<OrderDisplay> disp1;
    /**
     * Price lines, each an OrderDisplay whose price is a double.
     */
    private List<OrderDisplay> disp2;

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getNeedPay() {
        return needPay;
    }

    public List<OrderSettleResponse.Coupons> getCoupons() {
        return coupons;
    }

    public long getCoin() {
        return coin;
    }

    public double getCoinPercent() {
        return coinPercent;
    }

    public double getInusrFee() {
        return inusrFee;
    }

    public List<OrderDisplay> getDisp1() {
        return disp1;
    }

    public List<OrderDisplay> getDisp2() {
        return disp2;
    }
}
