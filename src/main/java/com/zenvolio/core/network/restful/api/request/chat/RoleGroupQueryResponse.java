/*
 * Reply type of RoleGroupQueryParam; groups stays null until set, and the setter keeps the
 * caller's list reference.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

/**
 * The group chats the caller keeps in its contacts.
 */
public class RoleGroupQueryResponse extends AbstractResponse {
    private List<RoleGroup> groups;

    public List<RoleGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<RoleGroup> groups) {
        this.groups = groups;
    }
}
