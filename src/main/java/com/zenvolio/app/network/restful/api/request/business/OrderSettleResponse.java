/*
 * Holds the coupons offered at an order's settlement. Each Coupons entry exposes its amounts,
 * validity window and status through getters only, and is Serializable, so an entry can be written
 * out as a whole.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.io.Serializable;
import java.util.List;

/**
 * An order's settlement: the coupons the buyer may use on it.
 */
public class OrderSettleResponse extends AbstractResponse {
    /**
     * Null unless the answer carried a coupon list.
     */
    private List<Coupons> coupons;

    public List<Coupons> getCoupons() {
        return coupons;
    }

    /**
     * A coupon: minusPrice off an order of at least fullPrice (0: any order), valid from startTime
     * to endTime; status 1 unused, 2 expired, 3 used.
     */
    public static class Coupons implements Serializable {
        private long id;
        private String name;
        private String desc;
        /**
         * With fullPrice 100 and minusPrice 10, an order of 100 or more gets 10 off; with
         * fullPrice 0, any order qualifies for the 10.
         */
        private double minusPrice;
        private double fullPrice;
        private long startTime;
        private long endTime;
        private int status;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public double getMinusPrice() {
            return minusPrice;
        }

        public double getFullPrice() {
            return fullPrice;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getStatus() {
            return status;
        }
    }
}
