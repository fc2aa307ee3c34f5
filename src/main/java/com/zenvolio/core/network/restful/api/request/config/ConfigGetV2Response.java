/*
 * Config sync reply with setters as well as getters. confMapJsonStr stays raw JSON and is not
 * parsed here.
 */
package com.zenvolio.core.network.restful.api.request.config;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * Answer of the config sync: when update is set, confMapJsonStr holds the config map (key 1:
 * interests, 3: article modules per interest) as of timestamp.
 */
public class ConfigGetV2Response extends AbstractResponse {
    private boolean update;
    /**
     * Keep this value and send it as apiTimestamp on the next sync, so that the server sends the
     * config again only when its own config is newer.
     */
    private long timestamp;
    private String confMapJsonStr;

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getConfMapJsonStr() {
        return confMapJsonStr;
    }

    public void setConfMapJsonStr(String confMapJsonStr) {
        this.confMapJsonStr = confMapJsonStr;
    }
}
