/*
 * Builds the config sync request. The constructor takes its URL from ApiUrls.configGetV2Url and
 * reads the reply as a ConfigGetV2Response, and setApiTimestamp adds the time of the config the
 * caller holds.
 */
package com.zenvolio.core.network.restful.api.request.config;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Asks for the interest config (settings and article modules). The server sends the full config
 * when apiTimestamp is older than its own config, and no update otherwise.
 */
public class ConfigGetV2Param extends ApiParam {

    public ConfigGetV2Param(String token) {
        super(token);
        setUrl(ApiUrls.configGetV2Url);
        setResponseClazz(ConfigGetV2Response.class);
    }

    /**
     * Send the timestamp of the last reply whose update flag was set.
     */
    public void setApiTimestamp(long apiTimestamp) {
        putParam("apiTimestamp", apiTimestamp);
    }
}
