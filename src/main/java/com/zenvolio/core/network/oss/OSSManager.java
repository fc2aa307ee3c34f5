/*
 * Uploads local files to OSS buckets chosen by file type, using one static client built lazily per
 * user id whose STS credentials come from a POST to the app's own backend. uploadFile() adjusts
 * the object name by type, queues the put request and registers the caller's UploadCallback in a
 * static map keyed by the returned task. The SDK's progress, success and failure callbacks look
 * the listener up in that map each time and post to the main thread, so removing or replacing the
 * entry detaches or redirects the caller. The completion callbacks also drop the entry, so it
 * lives only while its upload runs.
 */
package com.zenvolio.core.network.oss;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.LogUtil;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class OSSManager {

    /**
     * Shared by every upload and rebuilt whenever getClient() sees a uid different from clientUid.
     */
    private static OSSClient client;
    private static OkHttpClient httpClient;
    private static long clientUid; //Record current user's id. If userid is change, then re-initial client.
    private static Handler mainHandler;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {
    }

    /**
     * Listener per running task, guarded by callbackLock; removing an entry silences the rest of
     * that upload's events.
     */
    private static final Map<com.alibaba.sdk.android.oss.internal.OSSAsyncTask, UploadCallback> callbacks = new HashMap<>();
    private static final Object callbackLock = new Object();

    private OSSManager() {
    }

    /**
     * 获取指定类型文件的存储空间名称.
     *
     * @param fileType 文件类型：1代表音频，2代表图片，3代表视频
     * @return 存储空间名称
     */
    public static String getBucketName(@FileType int fileType) {
        String bucketName;
        // Any value other than 1 or 2, including 0, falls through to the video bucket.
        if (fileType == 1) {
            bucketName = BaseApplication.getAppContext().getString(R.string.bucket_name_audio);
        } else if (fileType == 2) {
            bucketName = BaseApplication.getAppContext().getString(R.string.bucket_name_image);
        } else {
            bucketName = BaseApplication.getAppContext().getString(R.string.bucket_name_video);
        }

        return bucketName;
    }

    /**
     * Upload file to OSS.
     *
     * @param uid         user's id
     * @param fileType    1代表音频，2代表图片，3代表视频
     * @param filePath    full path for local file
     * @param objectName  bucket's object name
     * @param callback    callback
     * @return AsyncTask
     */
    public static com.alibaba.sdk.android.oss.internal.OSSAsyncTask uploadFile(long uid, final @FileType int fileType, String filePath,
                                               String objectName, final UploadCallback<PutObjectRequest, PutObjectResult> callback) {
        //图片上传时，在objectName后缀中带上图片宽度和高度
        if (fileType == 2) {
            // inJustDecodeBounds reads only the image header, so width and height are filled in
            // without loading pixels; a 640x480 file named "photo" becomes "photo.640x480".
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            objectName += "." + options.outWidth + "x" + options.outHeight;
        }

        //音频扩展名为".amr"
        if (fileType == 1) {
            objectName += ".amr";
        }

        //用于回调函数中访问当前请求
        final com.alibaba.sdk.android.oss.internal.OSSAsyncTask[] taskHolder = new com.alibaba.sdk.android.oss.internal.OSSAsyncTask[1];

        //构造上传请求
        final PutObjectRequest putObjectRequest = new PutObjectRequest(
                getBucketName(fileType),
                objectName,
                filePath);

        //设置进度回调
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {

            // Bytes reported at the last forwarded event; each upload has its own progress
            // callback and so its own baseline.
            long lastProgress; //上次回调进度

            @Override
            public void onProgress(final PutObjectRequest request, final long currentSize, final long totalSize) {
                // A size smaller than last time means the transfer started over, e.g. after a
                // retry, so the baseline goes back to 0.
                if (currentSize < lastProgress) {
                    lastProgress = 0L;
                }

                // Forwards at most once per 4096 new bytes plus always the final event: for a
                // 10000-byte file, 4096 passes, 5000 does not, 8192 passes, and 10000 passes as
                // the total.
                if (currentSize - lastProgress >= 4096L ||
                        currentSize == totalSize) {
                    lastProgress = currentSize;

                    // Looked up on each event instead of captured, so removeCallback or
                    // setCallback take effect for later events.
                    final UploadCallback listener = getCallback(taskHolder[0]);

                    if (listener != null) {
                        // mainHandler exists here because getClient() ran initClient() before the
                        // upload was queued; posting lets listeners touch views.
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onProgress(request, currentSize, totalSize);
                            }

                        });
                    }

                }
            }
        });

        // The callbacks are built before asyncPutObject returns the task, so they reach it through
        // the one-element taskHolder array filled just below.
        com.alibaba.sdk.android.oss.internal.OSSAsyncTask<PutObjectResult> task =
                getClient(uid).asyncPutObject(putObjectRequest, new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                        // The URL is built from the request's bucket and key, not taken from the
                        // result.
                        String url = buildOssUrl(request.getBucketName(), request.getObjectKey());

                        if (fileType == 2) {
                            // Image links get the first ".oss-cn" in the URL swapped for
                            // ".img-cn".
                            url = url.replaceFirst("\\.oss-cn", ".img-cn");
                        }

                        LogUtil.debug("OSSManager", "uploadFile onSuccess, path=" + request.getUploadFilePath() + " url=" + url);

                        final UploadCallback listener = getCallback(taskHolder[0]);

                        // The listener is read before the entry is removed so it can still be told
                        // once.
                        removeCallback(taskHolder[0]); //正常回调结束时，remove callback

                        if (listener != null) {
                            final String finalUrl = url;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(request, result, request.getUploadFilePath(), finalUrl);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(final PutObjectRequest request,
                                           final com.alibaba.sdk.android.oss.ClientException clientException, final ServiceException serviceException) {
                        // 请求异常
                        if (clientException != null) {
                            // 本地异常如网络异常等
                            LogUtil.debug("OSSManager", "uploadFile onFailure, " + clientException.getCause()
                                    + " message=" + clientException.getMessage());
                        }
                        if (serviceException != null) {
                            // 服务异常
                            LogUtil.debug("OSSManager", "uploadFile onFailure, serviceException, ErrorCode="
                                    + serviceException.getErrorCode() + " RequestId=" + serviceException.getRequestId()
                                    + " HostId=" + serviceException.getHostId() + " RawMessage=" + serviceException.getRawMessage());
                        }

                        final UploadCallback listener = getCallback(taskHolder[0]);

                        removeCallback(taskHolder[0]); //异常回调结束时，remove callback

                        if (listener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // isCanceled() lets the listener tell a cancelled upload apart
                                    // from a failed one.
                                    listener.onFailure(taskHolder[0].isCanceled(), request,
                                            clientException, serviceException);
                                }
                            });
                        }
                    }
                });

        taskHolder[0] = task;

        // Skipped when task.isCompleted() is true, and then no events reach callback.
        setCallback(task, callback); //register asyntask for callback

        // Callers keep the task to cancel it or to detach its listener with removeCallback().
        return task;
    }

    /**
     * Build full url by OSS bucket & object name.
     *
     * @param bucketName    file storage bucket
     * @param objectName    object name contain path
     * @return full url
     */
    public static String buildOssUrl(String bucketName, String objectName) {
        String url = null;
        try {
            // The public URL always uses this fixed endpoint and its scheme, whatever endpoint the
            // client was built with.
            URI endpoint = new URI("http://oss-cn-shenzhen.aliyuncs.com");
            String host = endpoint.getHost();
            if (!OSSUtils.isCname(host)) {
                host = bucketName + "." + host;
            }
            url = endpoint.getScheme() + "://" + host
                    + "/" + com.alibaba.sdk.android.oss.common.utils.HttpUtil.urlEncode(objectName, "utf-8");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // Null only if the fixed URI fails to parse.
        return url;
    }

    /**
     * Initialize OSS Client.
     *
     * @param uid user's id
     */
    private static void initClient(final long uid) {
        //Get STS Token
        com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider tokenProvider =
                new com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider() {
                    @Override
                    public com.alibaba.sdk.android.oss.common.auth.OSSFederationToken getFederationToken() {
                        // Any failure in the request or in parsing is printed and null is returned
                        // to the SDK.
                        com.alibaba.sdk.android.oss.common.auth.OSSFederationToken token = null;
                        try {
                            // The SDK calls this provider when it needs credentials, so the HTTP
                            // client is created on first use.
                            initHttpClient();

                            LogUtil.debug("OSSManager", "getFederationToken start, uid=" + uid
                                    + " iid=" + AppUtils.getIid(BaseApplication.getAppContext()));

                            String url = ApiUrls.yunHost + "/cloud/key/get/app";

                            FormBody body = new FormBody.Builder()
                                    .add("uid", String.valueOf(uid))
                                    .add("iid", String.valueOf(AppUtils.getIid(BaseApplication.getAppContext())))
                                    .build();

                            Request request = new Request.Builder()
                                    .url(url)
                                    .post(body)
                                    .header("Authorization", "bearer " + BaseApplication.getLoginToken())
                                    .header("User-Agent", AppUtils.getUserAgent())
                                    .build();

                            // execute() is synchronous; the token is built only after the whole
                            // body is read and parsed.
                            String json = httpClient.newCall(request).execute().body().string();

                            JSONObject obj = new JSONObject(json);

                            // getString throws if any of the four fields is missing, which the
                            // catch turns into a null token.
                            String accessKeyId = obj.getString("accessKeyId");
                            String accessKeySecret = obj.getString("accessKeySecret");
                            String securityToken = obj.getString("securityToken");
                            String expiration = obj.getString("expiration");

                            LogUtil.debug("OSSManager",
                                    "getFederationToken accessKeyId=" + accessKeyId
                                    + " expiration=" + expiration);

                            token = new com.alibaba.sdk.android.oss.common.auth.OSSFederationToken(
                                    accessKeyId, accessKeySecret, securityToken, expiration);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return token;
                    }
                };

        com.alibaba.sdk.android.oss.ClientConfiguration conf = new com.alibaba.sdk.android.oss.ClientConfiguration();
        conf.setMaxLogSize(15 * 1000);
        // Timeouts are in milliseconds: 20 s socket and 30 s connect, with at most 5 concurrent
        // requests and 2 retries on error.
        conf.setSocketTimeout(20 * 1000);
        conf.setConnectionTimeout(30000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);

        client = new OSSClient(
                BaseApplication.getAppContext(),
                "https://oss-cn-shenzhen.aliyuncs.com",
                tokenProvider,
                conf);

        // Bound to the main looper so posted listener calls run on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());

        // Stored last so getClient() can tell when another user needs a fresh client.
        clientUid = uid;
    }

    /**
     * Get OSS Client. If client's userid not match inputed uid, then rebuild client first.
     *
     * @param uid user's id
     * @return OSS Client
     */
    private static OSSClient getClient(long uid) {
        // Alternating uids rebuild the client at every switch, each with a token provider bound to
        // that uid.
        if (client == null || clientUid != uid) {
            initClient(uid); //如果client不存在或用户id有变动，则重新构建client.
        }
        return client;
    }

    /**
     * Initialize OkHttpClient to get STS Token.
     */
    private static void initHttpClient() {
        // Double-checked creation under the class lock so concurrent token fetches share one
        // OkHttpClient with 15 s timeouts.
        if (httpClient == null) {
            synchronized (OSSManager.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder()
                            .readTimeout(15L, TimeUnit.SECONDS)
                            .writeTimeout(15L, TimeUnit.SECONDS)
                            .connectTimeout(15L, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }

    public static void removeCallback(com.alibaba.sdk.android.oss.internal.OSSAsyncTask asyncTask) {
        // Also called by both completion callbacks, which is what ends an entry's life.
        synchronized (callbackLock) {
            LogUtil.debug("OSSManager", "removeCallback, asyncTask=" + asyncTask.toString());
            callbacks.remove(asyncTask);
        }
    }

    /**
     * Register request async task and callback.
     * @param asyncTask request
     * @param callback the callback to register
     */
    public static void setCallback(com.alibaba.sdk.android.oss.internal.OSSAsyncTask asyncTask, UploadCallback callback) {
        synchronized (callbackLock) {
            // A null callback means detach: the entry is removed instead of stored.
            if (callback != null) {
                // A finished task has already run its completion callback and its removeCallback,
                // so an entry stored now would never be removed; it is skipped instead.
                if (asyncTask.isCompleted()) {
                    LogUtil.debug("OSSManager", "setCallback, asyncTask is completed, "
                            + "so don't set callback, asyncTask=" + asyncTask);
                } else {
                    LogUtil.debug("OSSManager", "setCallback, asyncTask=" + asyncTask
                            + ", callback=" + callback);
                    callbacks.put(asyncTask, callback);
                }
            } else {
                LogUtil.debug("OSSManager", "setCallback, callback=null, so remove callback");
                removeCallback(asyncTask);
            }
        }
    }

    public static UploadCallback getCallback(com.alibaba.sdk.android.oss.internal.OSSAsyncTask asyncTask) {
        synchronized (callbackLock) {
            // Null for unknown or already removed tasks, which every caller treats as no listener.
            return callbacks.get(asyncTask);
        }
    }

    /**
     * onProgress has an empty default so subclasses need only onSuccess and onFailure; through
     * uploadFile all three run on the main thread.
     */
    public static abstract class UploadCallback<T1 extends OSSRequest,
            T2 extends OSSResult> {

        /**
         * Upload success callback interface.
         */
        public abstract void onSuccess(T1 request, T2 result, String filePath, String fullUrl);

        /**
         * Upload progress changed callback interface.
         */
        public void onProgress(T1 request, final long currentSize, final long totalSize) {
        }

        /**
         * Upload failure callback interface.
         *
         * @param canceled whether is canceled
         */
        public abstract void onFailure(boolean canceled, T1 request,
                                       com.alibaba.sdk.android.oss.ClientException clientException,
                                       ServiceException serviceException);

    }


}
