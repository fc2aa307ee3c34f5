/*
 * Adds runtime-only state to a stored upload row: the running upload handle, the resulting url,
 * the queue state and a progress listener, none of which come back from the database in
 * restoreTasks.
 */
package com.zenvolio.core.video.live.upload;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.zenvolio.core.database.bean.LiveUploadTask;

public class UploadTask extends LiveUploadTask {
    private OSSAsyncTask ossTask;
    private String url;
    /**
     * New and restored tasks both start WAITING, so processNextTask starts their upload on first
     * pick.
     */
    private UploadQueueThread.UploadState state = UploadQueueThread.UploadState.WAITING;
    private UploadProgressListener progressListener;

    /**
     * Every field except index is copied as given; non type 3 files always get index -1, whatever
     * is passed.
     */
    public UploadTask(long uid, long rid, long iid, int fileType, int index,
                      String roomNo, String filePath, int duration, int currentTotalVideoDuration,
                      long fileLength, long currentTotalVideoFileLength, UploadProgressListener progressListener) {
        setUid(uid);
        setRid(rid);
        setIid(iid);
        setFileType(fileType);
        setRoomNo(roomNo);
        setFilePath(filePath);
        setDuration(duration);
        setCurrentTotalVideoDuration(currentTotalVideoDuration);
        setFileLength(fileLength);
        setCurrentTotalVideoFileLength(currentTotalVideoFileLength);
        this.progressListener = progressListener;
        // only segment files (type 3) carry an index
        if (fileType == 3) {
            setIndex(index);
        } else {
            setIndex(-1);
        }

    }

    public UploadQueueThread.UploadState getState() {
        return state;
    }

    public void setOssTask(OSSAsyncTask ossTask) {
        this.ossTask = ossTask;
    }

    public void setProgressListener(UploadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setState(UploadQueueThread.UploadState state) {
        this.state = state;
    }

    /**
     * Must be set before the server is notified, since both reports send this url.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public UploadProgressListener getProgressListener() {
        return progressListener;
    }

    public OSSAsyncTask getOssTask() {
        return ossTask;
    }

    public String getUrl() {
        return url;
    }
}
