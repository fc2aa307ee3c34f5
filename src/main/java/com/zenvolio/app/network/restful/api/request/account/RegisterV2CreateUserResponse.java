/*
 * Holds the fields of the account creation reply with getters only. A number the reply leaves out
 * reads as 0, and a string it leaves out reads as null.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * Answer of creating an account by login name and password: the new user's id and session token,
 * and an interest the registration put the user in (iid 0 when none). subCode names the refusal,
 * e.g. "login_name_not_unique".
 */
public class RegisterV2CreateUserResponse extends AbstractResponse {
    private long uid;
    private String token;
    private String loginName;
    /**
     * discoverType is handed on as an int code; this class does not interpret it.
     */
    private int discoverType;
    private long iid;
    private String interestName;
    /**
     * subCode is read as text; compare it with the refusal names rather than relying on the base
     * result alone.
     */
    private String subCode;

    public long getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getLoginName() {
        return loginName;
    }

    public int getDiscoverType() {
        return discoverType;
    }

    public long getIid() {
        return iid;
    }

    public String getInterestName() {
        return interestName;
    }

    public String getSubCode() {
        return subCode;
    }
}
