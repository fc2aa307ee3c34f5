/*
 * Adapts the OSS upload callback to the live upload queue and tells the queue whether its current
 * file succeeded or failed. Order matters on success: the URL is stored on the queue's current
 * task before markCurrentUploaded, so the queue finds the URL when it reports the file.
 */
package com.zenvolio.core.video.live.upload;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.core.network.oss.OSSManager;

/**
 * The upload callback of the queue's current file (calls come on the main thread). A finished
 * upload keeps the file's URL on the task and tells the queue, which then reports it to the
 * server; a failed one that was not canceled is tried again. Screens override the hooks below to
 * show progress; an override of onFailure calls super so that the retry happens.
 */
public class UploadProgressListener extends OSSManager.UploadCallback<PutObjectRequest, PutObjectResult> {

    /**
     * The queue whose current task this callback belongs to; it is given once and never changes.
     */
    private final UploadQueueThread uploadThread;

    public UploadProgressListener(UploadQueueThread uploadThread) {
        this.uploadThread = uploadThread;
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result, String filePath, String fullUrl) {
        // peekTask may answer null, in which case the URL is not stored, but the screen hook and
        // the queue are still told.
        UploadTask task = uploadThread.peekTask();
        if (task != null) {
            task.setUrl(fullUrl);
        }
        onSuccess(filePath, fullUrl);
        // Called last, after the screen hook, so that the queue moves on only once the success has
        // been handled.
        uploadThread.markCurrentUploaded();
    }

    @Override
    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        // A totalSize of 0 gives 0 instead of dividing by zero. Multiplying before dividing keeps
        // the integer result exact enough; for example, 512 of 2048 bytes gives 51200 / 2048 = 25.
        int progress = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0;
        onProgress(currentSize, totalSize, progress);
        onFileProgress(currentSize, totalSize, request.getUploadFilePath(), progress);
    }

    @Override
    public void onFailure(boolean canceled, PutObjectRequest request, ClientException clientException,
                          ServiceException serviceException) {
        // Only failures that were not canceled reach retryCurrentTask, so a canceled upload is
        // never started again here.
        if (!canceled) {
            uploadThread.retryCurrentTask();
        }
    }

    /** The file at tempPath is stored at ossPath. */
    public void onSuccess(String tempPath, String ossPath) {
    }

    /** progress is a percentage. */
    public void onProgress(long currentSize, long totalSize, int progress) {
    }

    public void onFileProgress(long currentSize, long totalSize, String path, int progress) {
    }
}
