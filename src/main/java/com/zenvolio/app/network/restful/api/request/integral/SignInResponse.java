/*
 * Answers the points summary in two parts: t1 is a CoinAccu with the role's coin and sign-in
 * counters, and t2 is the rule list as SignInDetailsBean entries.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.app.module.base.integral.bean.SignInDetailsBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * Answer of the points summary: T1 the role's coins and sign-in counts, T2 the rule list.
 */
public class SignInResponse extends AbstractResponse {
    private CoinAccu t1;
    private List<SignInDetailsBean> t2;

    public CoinAccu getT1() {
        return t1;
    }

    public List<SignInDetailsBean> getT2() {
        return t2;
    }

    /**
     * Keeps the given and recharged coins apart and does not total them. Today's sign-in count
     * sits beside the running total, and every counter defaults to 0 when the answer leaves it
     * out.
     */
    public static class CoinAccu {
        private long give_coin;
        private long recharge_coin;
        private long totalSignCount;
        private int todaySignCount;

        public long getGive_coin() {
            return give_coin;
        }

        public long getRecharge_coin() {
            return recharge_coin;
        }

        public long getTotalSignCount() {
            return totalSignCount;
        }

        public int getTodaySignCount() {
            return todaySignCount;
        }
    }
}
