/*
 * Binds the group destroy endpoint with the generic ApiResponse as the reply type; setApiCid
 * supplies the String channel id taken from a RoleGroup.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

/**
 * Removes group chat cid from the caller's contacts.
 */
public class RoleGroupDestroyParam extends ApiParam {

    public RoleGroupDestroyParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/role/group/destroy");
        setResponseClazz(ApiResponse.class);
    }

    public void setApiCid(String cid) {
        putParam("cid", cid);
    }
}
