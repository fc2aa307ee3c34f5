/*
 * Binds the group query endpoint with RoleGroupQueryResponse as the reply type; the roleName
 * parameter is recorded only when setApiRoleName is called.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * The group chats the caller keeps in its contacts.
 */
public class RoleGroupQueryParam extends ApiParam {

    public RoleGroupQueryParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/role/group/query");
        setResponseClazz(RoleGroupQueryResponse.class);
    }

    public void setApiRoleName(String roleName) {
        putParam("roleName", roleName);
    }
}
