/*
 * A read-only reply with getters only. Both lists are null when the reply lacks them, so check
 * that rolesList is non-empty before taking its first role as current.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.Avatar;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

/**
 * Answer of creating a role: the roles created (the first one becomes current) and the user's
 * avatars.
 */
public class RolesV2CreateResponse extends AbstractResponse {
    private List<UserRole> rolesList;
    private List<Avatar> avatars;

    public List<UserRole> getRolesList() {
        return rolesList;
    }

    public List<Avatar> getAvatars() {
        return avatars;
    }
}
