/*
 * Parsed answer listing remark entries; the field is null until parsed or set, and the setter can
 * replace the whole list.
 */
package com.zenvolio.core.network.restful.api.request.profile;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * All remark names a role gave.
 */
public class RemarksGetResponse extends AbstractResponse {
    private List<Remark> remarks;

    public List<Remark> getRemarks() {
        return remarks;
    }

    public void setRemarks(List<Remark> remarks) {
        this.remarks = remarks;
    }
}
