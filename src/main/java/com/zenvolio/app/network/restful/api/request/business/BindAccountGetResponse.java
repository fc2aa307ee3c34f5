/*
 * Exposes the distributor record read-only. The record itself is null when the reply lacks it,
 * which is a separate case from an empty account inside it.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * The caller's distributor record; its account is empty while no payout account is bound.
 */
public class BindAccountGetResponse extends AbstractResponse {
    private BusinessUser distributor;

    public BusinessUser getDistributor() {
        return distributor;
    }
}
