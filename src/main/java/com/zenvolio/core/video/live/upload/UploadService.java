/*
 * Owns one UploadQueueThread per service instance: onCreate starts it and onDestroy releases it.
 * Bound screens reach the queue through LocalBinder.getService().getUploadThread(). The static
 * active flag, read and written under the class lock, lets other code ask isUploading without
 * binding, and stopped is cleared each time the service is created.
 */
package com.zenvolio.core.video.live.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zenvolio.core.log.LogUtil;

/**
 * Keeps the live upload queue (UploadQueueThread) running while a room is recorded and after,
 * until every file of the room, and of the rooms waiting after it, is uploaded and reported; the
 * queue then stops the service. Screens bind to it to add files and follow the progress.
 */
public class UploadService extends Service {

    /** Set by the queue when it stopped the service after the last room. */
    public static boolean stopped;
    private static boolean active;

    private final IBinder binder = new LocalBinder();
    private UploadQueueThread uploadThread;

    /**
     * Returns the running service itself, so binding works only within the same process.
     */
    public class LocalBinder extends Binder {
        public UploadService getService() {
            return UploadService.this;
        }
    }

    /** The queue has files to upload. */
    public static synchronized void setActive(boolean isActive) {
        active = isActive;
    }

    public static synchronized boolean isUploading() {
        return active;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log("UploadService", "onCreate");
        // Cleared on each creation, so a flag left by an earlier stopped instance does not carry
        // over.
        stopped = false;
        uploadThread = new UploadQueueThread(this);
        uploadThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY the system does not recreate the service by itself after killing
        // it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        LogUtil.log("UploadService", "onDestroy");
        uploadThread.release();
        // Cleared here too, so isUploading answers false once the service is gone even if the
        // queue never cleared it.
        setActive(false);
        super.onDestroy();
    }

    public UploadQueueThread getUploadThread() {
        return uploadThread;
    }
}
