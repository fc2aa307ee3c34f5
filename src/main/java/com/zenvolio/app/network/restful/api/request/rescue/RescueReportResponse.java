/*
 * Carries, after a position report, the rescue's people as RescuePeopleBean entries; the list is
 * null unless the answer carries it.
 */
package com.zenvolio.app.network.restful.api.request.rescue;

import com.zenvolio.app.module.rescue.bean.RescuePeopleBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * Answer of a position report: the people on the rescue with their last positions.
 */
public class RescueReportResponse extends AbstractResponse {
    private List<RescuePeopleBean> data;

    public List<RescuePeopleBean> getData() {
        return data;
    }
}
