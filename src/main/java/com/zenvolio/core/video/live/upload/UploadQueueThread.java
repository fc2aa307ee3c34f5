/*
 * Runs a background worker that drains a queue of upload tasks for live rooms one at a time. Each
 * file goes to OSSManager, then the worker blocks on a shared condition until a callback marks the
 * head task uploaded or waiting again, reports it to the server over HTTP and retries until it is
 * acknowledged. Producers call addTask or addTasks, and every change (new task, closed, released,
 * network reconnect, upload result) signals the same condition. When the queue is empty and
 * closed, the current room is ended on the server and cleaned up locally, and then either the
 * service stops or the next waiting room's tasks are loaded from the database. Database writes run
 * off this thread through AsyncTask subclasses.
 */
package com.zenvolio.core.video.live.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.database.bean.LiveRoom;
import com.zenvolio.core.database.bean.LiveUploadTask;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.NetworkUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.video.live.LiveRecorderActivity;
import com.zenvolio.core.video.live.db.LiveRoomDao;
import com.zenvolio.core.video.live.db.LiveUploadStore;

import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UploadQueueThread extends Thread {

    /**
     * Called on the worker thread from processNextTask: onRoomUploadComplete after each finished
     * room, then onAllUploadsComplete when the service is being stopped.
     */
    public interface UploadListener {
        void onRoomUploadComplete(String roomNo);

        void onAllUploadsComplete();
    }

    /**
     * A task starts WAITING, becomes UPLOADING when processNextTask starts it and UPLOADED through
     * markCurrentUploaded; retryCurrentTask and cancelUploads put it back to WAITING.
     */
    enum UploadState {
        UPLOADING,
        WAITING,
        UPLOADED
    }

    /**
     * Static, so every instance shares one client, created lazily by buildHttpClient.
     */
    private static OkHttpClient httpClient;
    private UploadListener listener;
    /**
     * All waits in processNextTask use this single condition, and signal() wakes one waiter; only
     * the worker thread awaits it.
     */
    private Lock lock;
    private Condition condition;
    /**
     * FIFO queue whose head (index 0) is always the task being processed; removal happens only
     * after the server has acknowledged the upload.
     */
    private Vector<UploadTask> tasks;
    /**
     * Static and shared by every instance: room numbers whose tasks sit in the database until the
     * current room finishes, consumed from index 0.
     */
    private static Vector<String> waitingRoomNos = new Vector<>();
    private UploadService uploadService;
    /**
     * Last head task picked up; restoreTasks copies its progress listener onto restored tasks, so
     * it must already be set when a room ends.
     */
    private UploadTask currentTask;
    private com.alibaba.sdk.android.oss.internal.OSSAsyncTask ossTask;
    private boolean paused;
    /**
     * Once true and the queue is empty, processNextTask ends the current room instead of waiting
     * for more tasks.
     */
    private boolean closed;
    /**
     * Ends the loop in run() after the current processNextTask call returns.
     */
    private boolean released;
    private Handler handler;
    /**
     * Updated from each head task and used later for the end-of-room request and for file and
     * database cleanup.
     */
    private String currentRoomNo = "";
    /**
     * rid and iid are copied from the head task and sent with the end-of-room request.
     */
    private long rid;
    private long iid;

    private UploadQueueThread() {
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the receiver registration and
     * unregistration posted from run() execute on that thread.
     */
    public UploadQueueThread(UploadService uploadService) {
        if (uploadService == null) {
            throw new IllegalArgumentException("uploadService must not be null!");
        }
        lock = new ReentrantLock();
        condition = lock.newCondition();
        tasks = new Vector<>();
        handler = new Handler();
        this.uploadService = uploadService;
        httpClient = buildHttpClient();
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a form POST to /online/update carrying the bearer login token; cover and status are
     * added only when non-null, so the cover report sends no status and the end-live request sends
     * no cover.
     */
    private Request buildUpdateRequest(long iid, long rid,
                                             String roomNo, String cover, String status) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("", String.valueOf(iid));
        builder.add("", String.valueOf(rid));
        builder.add("roomNo", roomNo);
        if (cover != null) {
            builder.add("cover", cover);
        }
        if (status != null) {
            builder.add("status", status);
        }

        return new Request.Builder()
                .url(ApiUrls.yunHost + "/online/update")
                .post(builder.build())
                .header("Authorization", "bearer " + BaseApplication.getLoginToken())
                .build();
    }

    public static void clearWaitingRooms() {
        waitingRoomNos.clear();
    }

    /**
     * Only the dispatch is serialized by the class lock; the database write happens later on an
     * AsyncTask thread. A null room is ignored.
     */
    public synchronized static void saveRoom(LiveRoom room) {
        if (room != null) {
            AppUtils.executeTask(new SaveRoomTask(), new Object[]{room});
        }
    }

    /**
     * Rebuilds queue tasks from the rows stored for roomNo; they start WAITING with no url and
     * keep their database id. If no rows exist, nothing is added, so the next step finds the queue
     * empty and closed again and ends that room too.
     */
    private void restoreTasks(String roomNo) {
        List<UploadTask> latestTasks = null;
        List<LiveUploadTask> uploadTaskList = LiveUploadStore.loadTasks(roomNo);
        if (uploadTaskList != null && uploadTaskList.size() > 0) {
            latestTasks = new ArrayList<>();
            for (LiveUploadTask liveUploadTask : uploadTaskList) {
                UploadTask task = new UploadTask(
                        liveUploadTask.getUid(), liveUploadTask.getRid(), liveUploadTask.getIid(),
                        liveUploadTask.getFileType(), liveUploadTask.getIndex(),
                        liveUploadTask.getRoomNo(), liveUploadTask.getFilePath(),
                        liveUploadTask.getDuration(), liveUploadTask.getCurrentTotalVideoDuration(),
                        liveUploadTask.getFileLength(), liveUploadTask.getCurrentTotalVideoFileLength(), null);
                task.setId(liveUploadTask.getId());
                latestTasks.add(task);
            }
        }
        if (latestTasks != null) {
            for (UploadTask uploadTask : latestTasks) {
                if (uploadTask != null) {
                    uploadTask.setProgressListener(currentTask.getProgressListener());
                }
            }
            // addTasks ignores input while closed, so the flag is cleared first; closing again
            // right after means the restored room ends once its tasks drain.
            setClosed(false);
            uploadService.getUploadThread().addTasks(latestTasks);
            uploadService.getUploadThread().setClosed(true);
        }
    }

    /**
     * Runs synchronously on the worker thread. It returns false on a non-2xx response or an
     * IOException, which makes the caller retry.
     */
    private boolean notifyEndLive(long iid, long rid, String roomNo) {
        Request request = buildUpdateRequest(iid, rid, roomNo, null, "");
        boolean success = false;
        try {
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                success = true;
            } else {
                LogUtil.log("UploadQueuedThread", "notifyServerEndLive error=" + response);
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.log("UploadQueuedThread", "notifyServerEndLive IOException=" + e.getMessage());
        }
        return success;
    }

    /**
     * Persists a task without queueing it, which lets restoreTasks pick it up later for a waiting
     * room.
     */
    public synchronized static void saveTaskToDb(UploadTask task) {
        if (task != null) {
            LogUtil.log("UploadQueuedThread", "db addTaskNotToQueue, filepath " + task.getFilePath());
            AppUtils.executeTask(new SaveTaskTask(), new Object[]{task});
        }
    }

    /**
     * Reports one uploaded type 3 file with its index, room, url and duration divided by 1000 as a
     * float, e.g. 4500 is sent as 4.5. The task's url must have been set with setUrl before this
     * is called.
     */
    private boolean notifyTsUploaded(UploadTask task) {
        FormBody body = new FormBody.Builder()
                .add("index", String.valueOf(task.getIndex()))
                .add("", String.valueOf(task.getIid()))
                .add("", String.valueOf(task.getRid()))
                .add("roomNo", task.getRoomNo())
                .add("", String.valueOf(task.getDuration() / 1000f))
                .add("url", task.getUrl())
                .build();
        Request request = new Request.Builder()
                .url(ApiUrls.yunHost + "/online/uploadIndex")
                .post(body)
                .header("Authorization", "bearer " + BaseApplication.getLoginToken())
                .build();
        boolean success = false;
        try {
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                success = true;
            } else {
                LogUtil.log("UploadQueuedThread", "notifyServerTsUploaded error=" + response);
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.log("UploadQueuedThread", "notifyServerTsUploaded IOException=" + e.getMessage());
        }
        return success;
    }

    /**
     * Reports the uploaded file's url as the room cover through the shared update request.
     */
    private boolean notifyCoverUploaded(UploadTask task) {
        Request request = buildUpdateRequest(task.getIid(), task.getRid(), task.getRoomNo(), task.getUrl(), null);
        boolean success = false;
        try {
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                success = true;
            } else {
                LogUtil.log("UploadQueuedThread", "notifyServerCoverUploaded error=" + response);
            }

        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.log("UploadQueuedThread", "notifyServerCoverUploaded IOException=" + e.getMessage());
        }
        return success;
    }

    /**
     * Picks the remote path: type 3 goes to online/<roomNo>/index<index>, e.g. room R1 index 7
     * gives online/R1/index7, while other types use the storage path of the user role found for
     * iid. It returns true as soon as the async upload is started for an existing regular file.
     * Completion arrives later through the progress listener.
     */
    private boolean startUpload(UploadTask task) {
        String path = null;

        if (task.getFileType() == 3) {
            path = "online/" + task.getRoomNo() + "/index" + task.getIndex() + "";
        } else {
            path = AppUtils.buildStoragePath(BaseApplication.findUserRole(task.getIid()).getId());
        }
        boolean success = false;
        File uploadFile = new File(task.getFilePath());
        if (uploadFile.exists() && !uploadFile.isDirectory()) {
            LogUtil.log("UploadQueuedThread", "uploadAsync, roomNo=" + task.getRoomNo() +
                    ", filepath=" + task.getFilePath());
            // The handle is kept both here and on the task so the upload can be cancelled or given
            // a new callback later.
            ossTask = OSSManager.uploadFile(task.getUid(), task.getFileType(), task.getFilePath(), path, task.getProgressListener());
            task.setOssTask(ossTask);

            success = true;
        } else {
            LogUtil.log("UploadQueuedThread", "uploadAsync, roomNo=" + task.getRoomNo() +
                    ", filepath=" + task.getFilePath() + ", file not exists");
        }
        return success;
    }

    /**
     * Lazy initialization checked twice, the second time under the class lock, so concurrent
     * constructors build one client with 15-second read, write and connect timeouts.
     */
    private OkHttpClient buildHttpClient() {
        if (httpClient == null) {
            synchronized (UploadQueueThread.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder()
                            .readTimeout(15L, TimeUnit.SECONDS)
                            .writeTimeout(15L, TimeUnit.SECONDS)
                            .connectTimeout(15L, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return httpClient;
    }

    /**
     * Performs one step of the worker: it either does some work or blocks on the condition until
     * signalled, then returns so run() re-checks released. The uploaded-task branch calls itself
     * to go straight to the next task.
     */
    private void processNextTask() throws InterruptedException {
        if (paused) {
            lock.lock();
            condition.await();
            lock.unlock();
        } else {
            // An empty, closed queue means the current room has no more files.
            if (tasks.size() == 0 && closed) {
                boolean stopped = false;
                // The check of waitingRoomNos and the stop flags are done together under the
                // UploadService class lock.
                synchronized (UploadService.class) {
                    if (waitingRoomNos.size() == 0) {
                        LogUtil.log("UploadQueuedThread", "stop UploadService");
                        uploadService.stopSelf();
                        UploadService.stopped = true;
                        UploadService.setActive(false);
                        stopped = true;
                        released = true;
                    }
                }
                if (currentRoomNo != null) {
                    // keep notifying the server until the end of the live is acknowledged
                    boolean retry = false;
                    do {
                        retry = false;
                        // Any signal ends this wait, not only a reconnect, so the loop simply
                        // tries the request again. Failed requests are retried right away with no
                        // limit.
                        if (!NetworkReceiver.isNetworkAvailable()) {
                            lock.lock();
                            condition.await();
                            lock.unlock();
                        }
                        if (!notifyEndLive(iid, rid, currentRoomNo)) {
                            retry = true;
                        }
                    } while (retry);
                }
                // Local files for the room are deleted only after the server has acknowledged the
                // end.
                File deleteFile = new File(LiveRecorderActivity.getStorageSubDir(currentRoomNo));
                if (deleteFile.exists()) {
                    deleteFile.delete();
                }
                deleteFile = new File(LiveRecorderActivity.getCoverPath(currentRoomNo));
                if (deleteFile.exists()) {
                    deleteFile.delete();
                }
                // The room's database row is deleted on an AsyncTask thread, after which the local
                // broadcast tells listeners within the app to refresh the live list.
                AppUtils.executeTask(new DeleteRoomTask(), new String[]{currentRoomNo});

                Intent intent = new Intent("com.zenvolio.core.video.fragment.UPDATE_LIVE_LIST");
                LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);

                if (listener != null) {
                    LogUtil.log("UploadQueuedThread", "OnUploadListener " +
                            "onOneLiveUploadComplete roomNo=" + currentRoomNo);
                    listener.onRoomUploadComplete(currentRoomNo);

                }

                // When stopped, released is already true, so run() leaves its loop after this
                // return.
                if (stopped) {
                    LogUtil.log("UploadQueuedThread", "all live upload complete");

                    intent = new Intent("com.zenvolio.core.video.fragment.UPDATE_LIVE_UPLOAD_VIEW");
                    LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);

                    if (listener != null) {
                        LogUtil.log("UploadQueuedThread", "OnUploadListener onAllLiveUploadComplete");
                        listener.onAllUploadsComplete();

                    }

                    return;
                } else {
                    // Not stopped means waitingRoomNos was non-empty, so the first waiting room's
                    // tasks are loaded and that room leaves the list.
                    LogUtil.log("UploadQueuedThread", "one live upload complete");
                    restoreTasks(waitingRoomNos.get(0));
                    waitingRoomNos.remove(0);
                    LogUtil.log("UploadQueuedThread", "add tasks from waiting room");
                }
            }
            // The head's room and ids are recorded now so a later end-of-room request uses the
            // last room processed.
            UploadTask task = peekTask();
            if (task != null) {
                currentTask = task;
                currentRoomNo = task.getRoomNo();
                rid = task.getRid();
                iid = task.getIid();
                // A finished upload is reported, retrying without limit, and then removed, which
                // also deletes its database row so it is never restored.
                if (task.getState() == UploadState.UPLOADED) {
                    // report the uploaded file to the server, retrying until it succeeds
                    boolean retry = false;
                    do {
                        retry = false;
                        if (!NetworkReceiver.isNetworkAvailable()) {
                            lock.lock();
                            condition.await();
                            lock.unlock();
                        }

                        // Type 3 files are reported through uploadIndex; any other type is
                        // reported as the room cover.
                        if (task.getFileType() == 3) {
                            if (!notifyTsUploaded(task)) {
                                retry = true;
                            }
                        } else {
                            if (!notifyCoverUploaded(task)) {
                                retry = true;
                            }
                        }
                    } while (retry);
                    removeTask(task);
                    processNextTask();
                    return;
                }
            }

            if (tasks.size() > 0) {
                // With tasks queued but no network, wait for a signal, typically from
                // NetworkChangeReceiver.
                if (!NetworkReceiver.isNetworkAvailable()) {
                    lock.lock();
                    condition.await();
                    lock.unlock();
                } else {
                    if (task != null) {
                        // The state is set to UPLOADING before the upload starts, so the loop
                        // below waits until markCurrentUploaded or retryCurrentTask changes it and
                        // signals. The next step then reports the file or starts it again. A
                        // missing file is dropped from the queue and the database.
                        if (task.getState() == UploadState.WAITING) {
                            task.setState(UploadState.UPLOADING);
                            currentRoomNo = task.getRoomNo();
                            if (startUpload(task)) {
                                lock.lock();
                                while (task.getState() == UploadState.UPLOADING) {
                                    condition.await();
                                }
                                lock.unlock();

                            } else {
                                removeTask(task);

                            }
                        } else if (task.getState() == UploadState.UPLOADING) {
                            lock.lock();
                            while (task.getState() == UploadState.UPLOADING) {
                                condition.await();
                            }
                            lock.unlock();
                        }
                    } else {
                        // A null head in a non-empty queue is a null element, and
                        // Vector.remove(null) drops the first such element.
                        removeTask(task);
                    }
                }
            } else {
                // The loop guards against spurious wakeups and exits when addTask or addTasks adds
                // work, setClosed closes the queue, or release runs.
                lock.lock();
                while (tasks.size() == 0 && !closed && !released) {
                    condition.await();
                }
                lock.unlock();
            }
        }
    }


    /**
     * Swaps the callback on the running upload and on every queued task.
     */
    public synchronized void updateProgressListener(UploadProgressListener uploadProgressListener) {
        if (ossTask != null) {
            OSSManager.setCallback(ossTask, uploadProgressListener);
        }
        for (UploadTask task : tasks) {
            if (task != null) {
                task.setProgressListener(uploadProgressListener);
            }
        }
    }

    /**
     * Ignored when the task is null or the queue is closed. Otherwise it marks the service active,
     * wakes the worker and persists the task so it can be restored later.
     */
    public synchronized void addTask(UploadTask task) {
        if (task != null && !closed) {
            UploadService.setActive(true);
            tasks.add(task);
            lock.lock();
            condition.signal();
            lock.unlock();
            LogUtil.log("UploadQueuedThread", "db addTask, filepath " + task.getFilePath());
            AppUtils.executeTask(new SaveTaskTask(), new Object[]{task});
        }
    }

    /**
     * Unlike addTask, this writes nothing to the database.
     */
    public synchronized void addTasks(List<UploadTask> tasks) {
        if (tasks != null && tasks.size() > 0 && !closed) {
            UploadService.setActive(true);
            this.tasks.addAll(tasks);
            LogUtil.log("UploadQueuedThread", "addTasksWithout2DB, tasks size " + tasks.size());
            lock.lock();
            condition.signal();
            lock.unlock();
        }
    }


    public void setClosed(boolean closed) {
        this.closed = closed;
        // A queue that waits for more files wakes up to see that none will come.
        lock.lock();
        condition.signal();
        lock.unlock();
    }

    /**
     * Returns the static shared list itself, not a copy.
     */
    public Vector<String> getWaitingRoomNos() {
        return waitingRoomNos;
    }

    public String getCurrentRoomNo() {
        return currentRoomNo;
    }

    /**
     * If the task is mid-upload, its transfer is cancelled before the database row, matched by
     * room number and file path, is deleted.
     */
    public synchronized void removeTask(final UploadTask task) {
        tasks.remove(task);
        if (task != null) {
            if (task.getState() == UploadState.UPLOADING) {
                if (task.getOssTask() != null) {
                    task.getOssTask().cancel();
                }
            }
            LogUtil.log("UploadQueuedThread", "db removeTask, filepath " + task.getFilePath());
            AppUtils.executeTask(new RemoveTaskFromDbTask(), new String[]{task.getRoomNo(), task.getFilePath()});
        }
    }

    /**
     * The private constructor leaves tasks null, hence the check.
     */
    public int getTaskCount() {
        return tasks != null ? tasks.size() : 0;
    }

    public UploadTask peekTask() {
        return tasks.size() > 0 ? tasks.get(0) : null;
    }

    /**
     * Empties the queue, cancels any running transfer and resets uploading tasks to WAITING.
     * Database rows are left in place.
     */
    public synchronized void cancelUploads() {
        for (Iterator<UploadTask> iterator = tasks.iterator(); iterator.hasNext(); ) {
            UploadTask task = iterator.next();
            iterator.remove();
            if (task != null) {
                if (task.getState() == UploadState.UPLOADING) {
                    if (task.getOssTask() != null) {
                        task.getOssTask().cancel();
                    }
                    task.setState(UploadState.WAITING);
                }
            }
        }
    }

    /**
     * Meant for the upload callback: it marks the head UPLOADED and wakes the worker, which then
     * reports the file to the server.
     */
    public void markCurrentUploaded() {
        UploadTask task = peekTask();
        if (task != null) {
            task.setState(UploadState.UPLOADED);
        }
        lock.lock();
        condition.signal();
        lock.unlock();
    }

    /**
     * Putting the head back to WAITING makes the next step call startUpload for it again.
     */
    public void retryCurrentTask() {
        UploadTask task = peekTask();
        if (task != null) {
            task.setState(UploadState.WAITING);
        }
        lock.lock();
        condition.signal();
        lock.unlock();
    }

    /**
     * Creates a new listener bound to this queue and installs it on the running upload and on
     * every queued task.
     */
    public synchronized void attachProgressListener() {
        UploadProgressListener uploadProgressListener = new UploadProgressListener(UploadQueueThread.this);
        if (ossTask != null) {
            OSSManager.setCallback(ossTask, uploadProgressListener);
        }
        for (UploadTask task : tasks) {
            if (task != null) {
                task.setProgressListener(uploadProgressListener);
            }
        }
    }

    /**
     * Removes the callback from the running upload and clears the listener of each queued task.
     */
    public void detachProgressListener() {
        if (ossTask != null) {
            OSSManager.removeCallback(ossTask);
        }
        for (UploadTask task : tasks) {
            if (task != null) {
                task.setProgressListener((UploadProgressListener) null);
            }
        }
    }

    /**
     * The worker exits once its current step returns. A step blocked in a server retry loop keeps
     * retrying first.
     */
    public void release() {
        LogUtil.log("UploadQueuedThread", "release");
        released = true;
        cancelUploads();
        lock.lock();
        condition.signal();
        lock.unlock();
    }


    /**
     * The receiver is registered and unregistered through the handler on the constructor's Looper
     * thread. An InterruptedException is only logged, and the loop goes on until released.
     */
    @Override
    public void run() {
        final NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        handler.post(new Runnable() {
            @Override
            public void run() {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                BaseApplication.getAppContext().registerReceiver(receiver, filter);
            }
        });
        while (!released) {
            try {
                processNextTask();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                BaseApplication.getAppContext().unregisterReceiver(receiver);
            }
        });
    }

    private static class SaveRoomTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            LiveRoom room = (LiveRoom) params[0];
            LiveRoomDao.saveRoom(room);
            return null;
        }
    }

    /**
     * The cast to LiveUploadTask accepts UploadTask instances, since UploadTask extends it.
     */
    private static class SaveTaskTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            LiveUploadTask task = (LiveUploadTask) params[0];
            LiveUploadStore.saveTask(task);
            return null;
        }
    }

    /**
     * Expects two parameters: the room number, then the file path.
     */
    private class RemoveTaskFromDbTask extends AsyncTask<String, Object, Object> {

        protected Object removeTaskFromDb(String... params) {
            LiveUploadStore.deleteTask(params[0], params[1]);
            return null;
        }

        @Override
        protected Object doInBackground(String... params) {
            return removeTaskFromDb(params);
        }
    }

    private class DeleteRoomTask extends AsyncTask<String, Object, Object> {

        protected Object deleteRoom(String... params) {
            LiveRoomDao.deleteRoom(params[0]);
            return null;
        }

        @Override
        protected Object doInBackground(String... params) {
            return deleteRoom(params);
        }
    }

    /**
     * Only a connected state signals, waking a worker that waits for the network. Disconnects are
     * ignored.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (NetworkUtils.isConnected()) {
                    LogUtil.log("UploadQueuedThread", "onNetworkStatusChanged is connected " +
                            Thread.currentThread().toString());
                    lock.lock();
                    condition.signal();
                    lock.unlock();
                }
            }
        }
    }
}
