/*
 * Parsed answer of the module content list request; the list stays null unless the parser fills
 * it.
 */
package com.zenvolio.core.network.restful.api.request.module;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class ModuleContentListResponse extends AbstractResponse {
    private List<ModuleItem> list;

    public List<ModuleItem> getList() {
        return list;
    }
}
