/*
 * A read-only bean that Gson fills; the type and bind codes stay raw ints, so callers compare them
 * against the numbers listed on the class.
 */
package com.zenvolio.core.network.restful.api.request.account;

/**
 * One linked login of a user. accountType: 1 phone, 2 email, 3 Weibo, 4 QQ, 5 WeChat. bindType: 1
 * not bound, 2 bound, 3 bound and changeable, 4 no action.
 */
public class Account {
    private int accountType;
    private int bindType;
    private String loginName;

    public int getAccountType() {
        return accountType;
    }

    public int getBindType() {
        return bindType;
    }

    public String getLoginName() {
        return loginName;
    }
}
