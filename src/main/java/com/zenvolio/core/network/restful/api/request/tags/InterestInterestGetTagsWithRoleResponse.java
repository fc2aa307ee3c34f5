/*
 * Parsed answer with two plain string lists, t1 and t2; both are read-only here and stay null when
 * the answer does not include them.
 */
package com.zenvolio.core.network.restful.api.request.tags;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * Answer of the interest's tags together with a role's: T1 the tags the interest offers, T2 those
 * the role has chosen.
 */
public class InterestInterestGetTagsWithRoleResponse extends AbstractResponse {
    private List<String> t1;
    private List<String> t2;

    public List<String> getT1() {
        return t1;
    }

    public List<String> getT2() {
        return t2;
    }
}
