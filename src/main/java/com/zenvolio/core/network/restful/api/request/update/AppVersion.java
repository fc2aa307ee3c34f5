/*
 * Data holder for the newer version named in a version check: a text to show and where to get it,
 * each set by parsing or through its setter.
 */
package com.zenvolio.core.network.restful.api.request.update;

/**
 * A published app version.
 */
public class AppVersion {
    private String description;
    private String download;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }
}
