/*
 * Carries one page of PraiseRole entries; the list stays null until setPraiseInfos is called, and
 * the setter keeps the list it is given rather than a copy.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * A page of the likers of an item.
 */
public class PraiseGetListResponse extends AbstractResponse {
    private List<PraiseRole> praiseInfos;

    public List<PraiseRole> getPraiseInfos() {
        return praiseInfos;
    }

    public void setPraiseInfos(List<PraiseRole> praiseInfos) {
        this.praiseInfos = praiseInfos;
    }
}
