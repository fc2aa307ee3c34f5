/*
 * Carries one order's state, price lines and payment details, and its two static helpers read the
 * pay channel and open the page of what was ordered. Being Serializable, the whole order, with its
 * pay and discount lines, can travel in an Intent or Bundle; OrderPayItem is Serializable too, as
 * serializing the order's lists needs it. Status and statusName are the only fields with setters,
 * so a screen can change an order's state in place without loading it again.
 */
package com.zenvolio.app.module.outdoors.bean;

import android.app.Activity;

import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;

import java.io.Serializable;
import java.util.List;

/**
 * An order of an outdoor activity or meet-up. status: 1 waiting for payment, 2 paid (reported by
 * the client), 3 cancelled, 4 refund asked, 11 paid and valid, other values as the server names
 * them in statusName. isUsed is 1 once an organizer has checked the order's code.
 */
public class OutdoorOrder implements Serializable {
    private long id;
    private int orderType;
    private String keys;
    private int status;
    private String statusName;
    private long invalidTime;
    private List<OrderPayItem> payItemList;
    private List<OrderPayItem> discountItemList;
    private double payPrice;
    private double totalPrice;
    private long createTime;
    private long payTime;
    private String tradeNo;
    private String phone;
    private String guestRemark;
    private String name;
    private String title;
    private int isUsed;
    private int payChannel;

    /** The channel a payment of the order is made for (the server's pay channel). */
    public static int getPayChannel(OutdoorOrder order) {
        // Reads the field straight from the given order, so a null order throws a
        // NullPointerException here, unlike toDetail, which ignores null.
        return order.payChannel;
    }

    /** Opens what the order was made for: the meet-up or activity page of its keys. */
    public static void toDetail(Activity activity, OutdoorOrder order) {
        // A null order is ignored and nothing opens.
        if (order != null) {
            // Only keys and title come from the order; the other two arguments are the same for
            // every order.
            OutdoorsDetailActivity.start(activity, 2, order.keys, order.title, 0);
        }
    }

    public long getId() {
        return id;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public List<OrderPayItem> getPayItemList() {
        return payItemList;
    }

    public List<OrderPayItem> getDiscountItemList() {
        return discountItemList;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getPhone() {
        return phone;
    }

    public String getGuestRemark() {
        return guestRemark;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getIsUsed() {
        return isUsed;
    }

    /** A line of the order: an item paid for or a discount, with up to two descriptions. */
    public static class OrderPayItem implements Serializable {
        /**
         * Fields never written stay null, so a line may have a title and no descriptions.
         */
        private String title;
        private String desc1;
        private String desc2;

        public String getTitle() {
            return title;
        }

        public String getDesc1() {
            return desc1;
        }

        public String getDesc2() {
            return desc2;
        }
    }
}
