// Stand-in for xUtils 2's HttpUtils (not served by any registry): only file download, which the
// app uses; see HttpHandler.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        return new HttpHandler<File>(url, target, autoResume, autoRename, callback).start();
    }
}
