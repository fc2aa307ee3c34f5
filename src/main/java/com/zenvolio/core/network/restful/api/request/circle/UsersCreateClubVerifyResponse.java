/*
 * Reply type of UsersCreateClubVerifyParam; read isFlag first and look at role only when it is
 * false.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * flag tells whether the caller may create a club; when not, role is the one to ask for the right.
 */
public class UsersCreateClubVerifyResponse extends AbstractResponse {
    private UserRole role;

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    /**
     * Declared after the role accessors; it defaults to false, so a response that is never filled
     * reads as a refusal.
     */
    private boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
