/*
 * Reply of the favorites list call; collects has no setter and is filled from the reply by field
 * name.
 */
package com.zenvolio.core.network.restful.api.request.collect;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * The caller's favorites, newest first.
 */
public class CollectListResponse extends AbstractResponse {
    private List<Collect> collects;

    /**
     * Null when the reply held no list.
     */
    public List<Collect> getCollects() {
        return collects;
    }
}
