/*
 * Builds the form for the add-favorite call. The constructor fixes the url and the answer class,
 * and each setApi method puts one field. A field that is never set is left out of the form,
 * setting one twice keeps the last value, and the answer arrives as CollectAddResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Adds a favorite of role collectCreatorId: its type, its content (the card as JSON) and the key
 * that names it (one favorite per key).
 */
public class CollectAddParam extends ApiParam {

    public CollectAddParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/collect/add");
        setResponseClazz(CollectAddResponse.class);
    }

    public void setApiType(int type) {
        putParam("type", type);
    }

    public void setApiCollectContent(String collectContent) {
        putParam("collectContent", collectContent);
    }

    public void setApiCollectCreatorId(long collectCreatorId) {
        putParam("collectCreatorId", collectCreatorId);
    }

    public void setApiUniqKey(String uniqKey) {
        putParam("uniqKey", uniqKey);
    }
}
