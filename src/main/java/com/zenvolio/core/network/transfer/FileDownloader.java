/*
 * Downloads a URL into a local file with a fresh xUtils HttpUtils, resuming partial files without
 * renaming, and returns the cancellable handler.
 */
package com.zenvolio.core.network.transfer;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class FileDownloader {

    public static HttpHandler download(String requestUrl, String targetFilePath, RequestCallBack<File> callback) {
        HttpUtils httpUtils = new HttpUtils();
        return httpUtils.download(requestUrl, targetFilePath, true, false, callback);
    }

}
