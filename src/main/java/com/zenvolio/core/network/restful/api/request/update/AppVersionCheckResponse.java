/*
 * Parsed version check answer. Read isUpdate first: appNewVersion only describes a newer version
 * when update is true, and it stays null unless the answer includes it.
 */
package com.zenvolio.core.network.restful.api.request.update;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * Answer of the version check: update says a newer version exists, described by appNewVersion.
 */
public class AppVersionCheckResponse extends AbstractResponse {
    private boolean update;
    private AppVersion appNewVersion;

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public AppVersion getAppNewVersion() {
        return appNewVersion;
    }

    public void setAppNewVersion(AppVersion appNewVersion) {
        this.appNewVersion = appNewVersion;
    }
}
