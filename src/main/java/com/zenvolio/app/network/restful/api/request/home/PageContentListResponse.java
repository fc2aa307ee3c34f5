/*
 * Carries the home page blocks that PageContentListParam asks for, as a list of HomeTypeContent
 * that is null unless the answer has one.
 */
package com.zenvolio.app.network.restful.api.request.home;

import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class PageContentListResponse extends AbstractResponse {
    private List<HomeTypeContent> list;

    public List<HomeTypeContent> getList() {
        return list;
    }
}
