/*
 * Parsed answer holding raw tag strings; splitting an entry at '#' into name and flag is left to
 * the caller.
 */
package com.zenvolio.core.network.restful.api.request.tags;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * Answer of an interest's tags of one module type; an entry is "name" or "name#flag".
 */
public class TagsGetResponse extends AbstractResponse {
    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }
}
