/*
 * Plain data holder for one URL-to-file row. Every value is stored exactly as given, with no check
 * that the path exists or that the length matches the file.
 */
package com.zenvolio.core.database.bean;

/**
 * Maps a server URL to the local file saved for it and that file's length at save time. The URL
 * is the key, so saving a URL again replaces its row.
 */
public class ServerUrlLocalPathRelationship {
    private String serverUrl;
    private String localPath;
    /**
     * Length recorded when the row was built; the getter returns this number and never re-reads
     * the file.
     */
    private long fileLength;

    public ServerUrlLocalPathRelationship() {
    }

    /**
     * Sets only the key, so localPath stays null and fileLength stays 0.
     */
    public ServerUrlLocalPathRelationship(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public ServerUrlLocalPathRelationship(String serverUrl, String localPath, long fileLength) {
        this.serverUrl = serverUrl;
        this.localPath = localPath;
        this.fileLength = fileLength;
    }

    public long getFileLength() {
        return this.fileLength;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
