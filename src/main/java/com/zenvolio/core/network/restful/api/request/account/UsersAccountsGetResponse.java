/*
 * Read-only view of the linked-accounts answer: it has getters but no setters, so t1, t2 and
 * subMsg can only be filled by means that write private fields directly.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * Answer of the linked accounts: T1 the main account's login name (empty when none), T2 one row
 * per account type. subMsg explains a refusal.
 */
public class UsersAccountsGetResponse extends AbstractResponse {
    private String t1;
    private List<Account> t2;
    private String subMsg;

    public String getT1() {
        return t1;
    }

    public List<Account> getT2() {
        return t2;
    }

    public String getSubMsg() {
        return subMsg;
    }
}
