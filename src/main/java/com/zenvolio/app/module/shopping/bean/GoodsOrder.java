/*
 * Read-only data for one order: a single goods item with its count and total price, the order
 * number shown to the buyer, and the status code that picks the order's label in the orders list.
 */
package com.zenvolio.app.module.shopping.bean;

/**
 * One of the buyer's mall orders. status 1 waiting for payment, 2 waiting for delivery, 3 waiting
 * for receipt, 4 waiting for a review, 5 done.
 */
public class GoodsOrder {
    private long id;
    private String orderNo;
    /**
     * A tap in the orders list opens this goodsId, not the order's own id.
     */
    private long goodsId;
    private String goodsName;
    private String image;
    private int count;
    private double totalPrice;
    private int status;
    private long createTime;

    public long getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getImage() {
        return image;
    }

    public int getCount() {
        return count;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }
}
