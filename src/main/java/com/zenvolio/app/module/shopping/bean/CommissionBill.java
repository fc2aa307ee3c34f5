/*
 * Read-only record of one commission bill as the server sends it. orderTime is a long timestamp,
 * and status holds one of the codes listed on the class.
 */
package com.zenvolio.app.module.shopping.bean;

/**
 * One commission bill: the goods sold, when it was ordered, the commission earned and its state
 * (0 waiting, 1 paid out, 2 processing, 3 no payout account bound, 4 refunded).
 */
public class CommissionBill {
    private long id;
    private String goodsName;
    private String image;
    private long orderTime;
    private double commission;
    private int status;

    public long getId() {
        return id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getImage() {
        return image;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public double getCommission() {
        return commission;
    }

    public int getStatus() {
        return status;
    }
}
