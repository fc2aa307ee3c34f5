package com.zenvolio.core.network.oss;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.a.a.a.a.a.b_2;
import com.a.a.a.a.b.b.e_2;
import com.a.a.a.a.c_2;
import com.a.a.a.a.d.f_2;
import com.a.a.a.a.d.g_2;
import com.a.a.a.a.d.i;
import com.a.a.a.a.d.j;
import com.a.a.a.a.d_2;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.LogUtil;

import d.p;
import d.v;
import d.y;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Static upload helper with one shared client, rebuilt when the user id changes. Temporary
 * credentials come from the app server. Listeners are kept per task, so they can be swapped or
 * removed while a task runs. Every UploadCallback method is posted to the main thread.
 */
public class OSSManager {

    private static c_2 client;
    private static v httpClient;
    private static long clientUid; //Record current user's id. If userid is change, then re-initial client.
    private static Handler mainHandler;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {
    }

    /**
     * Keyed by task instance. An entry is removed when its task succeeds or fails, or when
     * setCallback gets a null callback.
     */
    private static final Map<com.a.a.a.a.c.c_2, UploadCallback> callbacks = new HashMap<>();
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
        // Any value other than 1 or 2, including 0, maps to the video bucket.
        String bucketName;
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
    public static com.a.a.a.a.c.c_2 uploadFile(long uid, final @FileType int fileType, String filePath,
                                               String objectName, final UploadCallback<i, j> callback) {
        //图片上传时，在objectName后缀中带上图片宽度和高度
        if (fileType == 2) {
            // Only bounds are decoded, so no pixels are allocated. A 1080x1920 image turns "a/b"
            // into "a/b.1080x1920"; an undecodable file yields -1x-1.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            objectName += "." + options.outWidth + "x" + options.outHeight;
        }

        //音频扩展名为".amr"
        if (fileType == 1) {
            // The name always ends in ".amr", whatever the local file is called.
            objectName += ".amr";
        }

        //用于回调函数中访问当前请求
        final com.a.a.a.a.c.c_2[] taskHolder = new com.a.a.a.a.c.c_2[1];

        //构造上传请求
        final i putObjectRequest = new i(
                getBucketName(fileType),
                objectName,
                filePath);

        //设置进度回调
        putObjectRequest.a(new b_2<i>() {

            // Throttles progress: it reports only after 4096 more bytes or at completion. With the
            // last report at 0, 3000 is skipped and 5000 fires.
            long lastProgress; //上次回调进度

            @Override
            public void a(final i request, final long currentSize, final long totalSize) {
                // A value below the last report is treated as a restart, so the baseline resets.
                if (currentSize < lastProgress) {
                    lastProgress = 0L;
                }

                if (currentSize - lastProgress >= 4096L ||
                        currentSize == totalSize) {
                    lastProgress = currentSize;

                    // Looked up on every event, so a listener replaced through setCallback
                    // mid-upload gets later events.
                    final UploadCallback listener = getCallback(taskHolder[0]);

                    if (listener != null) {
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

        com.a.a.a.a.c.c_2<j> task =
                getClient(uid).a(putObjectRequest, new com.a.a.a.a.a.a_2<i, j>() {
                    @Override
                    public void a(final i request, final j result) {
                        String url = buildOssUrl(request.a(), request.c());

                        if (fileType == 2) {
                            // Replaces only the first match, turning "bucket.oss-cn-shenzhen..."
                            // into "bucket.img-cn-shenzhen...".
                            url = url.replaceFirst("\\.oss-cn", ".img-cn");
                        }

                        LogUtil.debug("OSSManager", "uploadFile onSuccess, path=" + request.d() + " url=" + url);

                        final UploadCallback listener = getCallback(taskHolder[0]);

                        // Removed before posting so finished tasks leave the map; the listener is
                        // kept in a local.
                        removeCallback(taskHolder[0]); //正常回调结束时，remove callback

                        if (listener != null) {
                            final String finalUrl = url;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(request, result, request.d(), finalUrl);
                                }
                            });
                        }
                    }

                    @Override
                    public void a(final i request,
                                           final com.a.a.a.a.b_2 clientException, final d_2 serviceException) {
                        // 请求异常
                        if (clientException != null) {
                            // 本地异常如网络异常等
                            LogUtil.debug("OSSManager", "uploadFile onFailure, " + clientException.getCause()
                                    + " message=" + clientException.getMessage());
                        }
                        if (serviceException != null) {
                            // 服务异常
                            LogUtil.debug("OSSManager", "uploadFile onFailure, serviceException, ErrorCode="
                                    + serviceException.b() + " RequestId=" + serviceException.c()
                                    + " HostId=" + serviceException.d() + " RawMessage=" + serviceException.e());
                        }

                        final UploadCallback listener = getCallback(taskHolder[0]);

                        removeCallback(taskHolder[0]); //异常回调结束时，remove callback

                        if (listener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailure(taskHolder[0].c(), request,
                                            clientException, serviceException);
                                }
                            });
                        }
                    }
                });

        // Callbacks above read the task through taskHolder. Before this line it holds null, and an
        // event would find no listener.
        taskHolder[0] = task;

        // Skipped when task.b() is true, and then no events reach callback.
        setCallback(task, callback); //register asyntask for callback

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
        // Returns null if the endpoint cannot be parsed. The object name is encoded as UTF-8 and
        // appended after the host.
        String url = null;
        try {
            URI endpoint = new URI("http://oss-cn-shenzhen.aliyuncs.com");
            String host = endpoint.getHost();
            if (!e_2.b(host)) {
                host = bucketName + "." + host;
            }
            url = endpoint.getScheme() + "://" + host
                    + "/" + com.a.a.a.a.b.b.c_2.a(objectName, "utf-8");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Initialize OSS Client.
     *
     * @param uid user's id
     */
    private static void initClient(final long uid) {
        //Get STS Token
        com.a.a.a.a.b.a.d_2 tokenProvider =
                new com.a.a.a.a.b.a.d_2() {
                    // Called whenever the client wants credentials. Any failure, such as a network
                    // error or a missing JSON key, is logged and null is returned.
                    @Override
                    public com.a.a.a.a.b.a.e_2 a() {
                        com.a.a.a.a.b.a.e_2 token = null;
                        try {
                            initHttpClient();

                            LogUtil.debug("OSSManager", "getFederationToken start, uid=" + uid
                                    + " iid=" + AppUtils.getIid(BaseApplication.getAppContext()));

                            String url = ApiUrls.yunHost + "/cloud/key/get/app";

                            p body = new p.a_2()
                                    .a("uid", String.valueOf(uid))
                                    .a("iid", String.valueOf(AppUtils.getIid(BaseApplication.getAppContext())))
                                    .a();

                            y request = new y.a_2()
                                    .a(url)
                                    .a(body)
                                    .a("Authorization", "bearer " + BaseApplication.getLoginToken())
                                    .a("User-Agent", AppUtils.getUserAgent())
                                    .d();

                            // Blocking call; it must not run on the main thread.
                            String json = httpClient.a(request).a().h().f();

                            JSONObject obj = new JSONObject(json);

                            // getString throws JSONException for a missing key, which ends in a
                            // null token.
                            String accessKeyId = obj.getString("accessKeyId");
                            String accessKeySecret = obj.getString("accessKeySecret");
                            String securityToken = obj.getString("securityToken");
                            String expiration = obj.getString("expiration");

                            LogUtil.debug("OSSManager",
                                    "getFederationToken accessKeyId=" + accessKeyId
                                    + " expiration=" + expiration);

                            token = new com.a.a.a.a.b.a.e_2(
                                    accessKeyId, accessKeySecret, securityToken, expiration);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return token;
                    }
                };

        com.a.a.a.a.a_2 conf = new com.a.a.a.a.a_2();
        conf.d(15 * 1000);
        conf.b(20 * 1000);
        conf.c(30000);
        conf.a(5);
        conf.e(2);

        client = new c_2(
                BaseApplication.getAppContext(),
                "https://oss-cn-shenzhen.aliyuncs.com",
                tokenProvider,
                conf);

        // Posting through the main looper is what puts every UploadCallback call on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());

        clientUid = uid;
    }

    /**
     * Get OSS Client. If client's userid not match inputed uid, then rebuild client first.
     *
     * @param uid user's id
     * @return OSS Client
     */
    private static c_2 getClient(long uid) {
        // A new uid rebuilds the client so later token requests carry that user's id.
        if (client == null || clientUid != uid) {
            initClient(uid); //如果client不存在或用户id有变动，则重新构建client.
        }
        return client;
    }

    /**
     * Initialize OkHttpClient to get STS Token.
     */
    private static void initHttpClient() {
        // Built once and reused for every token request. All three timeouts are 15 seconds.
        if (httpClient == null) {
            synchronized (OSSManager.class) {
                if (httpClient == null) {
                    httpClient = new v.a_2()
                            .b(15L, TimeUnit.SECONDS)
                            .c(15L, TimeUnit.SECONDS)
                            .a(15L, TimeUnit.SECONDS)
                            .a();
                }
            }
        }
    }

    /**
     * asyncTask must not be null; it is dereferenced for the log.
     */
    public static void removeCallback(com.a.a.a.a.c.c_2 asyncTask) {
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
    public static void setCallback(com.a.a.a.a.c.c_2 asyncTask, UploadCallback callback) {
        // A null callback unregisters the task; otherwise the callback replaces any earlier one.
        // Java monitors are reentrant, so calling removeCallback inside this lock does not
        // deadlock.
        synchronized (callbackLock) {
            if (callback != null) {
                if (asyncTask.b()) {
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

    public static UploadCallback getCallback(com.a.a.a.a.c.c_2 asyncTask) {
        synchronized (callbackLock) {
            return callbacks.get(asyncTask);
        }
    }

    /**
     * onProgress is optional and empty by default; onSuccess and onFailure must be implemented.
     */
    public static abstract class UploadCallback<T1 extends f_2,
            T2 extends g_2> {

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
                                       com.a.a.a.a.b_2 clientException,
                                       d_2 serviceException);

    }


}
