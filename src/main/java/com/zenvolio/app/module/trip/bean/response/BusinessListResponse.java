/*
 * Carries one page of businesses as the data list, which is filled through setData. The list is
 * null until it is set, so callers check it before iterating.
 */
package com.zenvolio.app.module.trip.bean.response;

import com.zenvolio.app.module.trip.bean.BusinessItem;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * Answer of tripBusinessList: one page of the businesses (events, clubs or homestays) a trip site
 * can link to.
 */
public class BusinessListResponse extends AbstractResponse {
    private List<BusinessItem> data;

    public List<BusinessItem> getData() {
        return data;
    }

    public void setData(List<BusinessItem> data) {
        this.data = data;
    }
}
