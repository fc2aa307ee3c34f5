/*
 * Carries search hits as SearchObj entries; whether they form one page or the whole search depends
 * on the kind asked for.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * The search hits of one page (or, for all kinds, of the whole search).
 */
public class SearchActivitySearchResponse extends AbstractResponse {
    private List<SearchObj> objs;

    public List<SearchObj> getObjs() {
        return objs;
    }
}
