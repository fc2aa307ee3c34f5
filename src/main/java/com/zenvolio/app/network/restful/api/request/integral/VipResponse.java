/*
 * Answers the VIP summary with the same shape as SignInResponse: t1 is a VipAccu and t2 the
 * benefit rules as SignInDetailsBean entries.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.app.module.base.integral.bean.SignInDetailsBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * Answer of the VIP summary: T1 the role's membership (member number, last update, end time; 0
 * when never a member), T2 the benefit rules.
 */
public class VipResponse extends AbstractResponse {
    private VipAccu t1;
    private List<SignInDetailsBean> t2;

    public VipAccu getT1() {
        return t1;
    }

    public List<SignInDetailsBean> getT2() {
        return t2;
    }

    public static class VipAccu {
        private String vipNo;
        private long updateTime;
        /**
         * invalidTime and updateTime stay 0 for a role that was never a member, so an end time of
         * 0 marks no membership rather than a membership that ended at the epoch.
         */
        private long invalidTime;

        public String getVipNo() {
            return vipNo;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public long getInvalidTime() {
            return invalidTime;
        }
    }
}
