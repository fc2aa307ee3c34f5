/*
 * Every call ends in send, which fills in a missing token, stamps the role id that GsonRequest
 * turns into a header, tags the request and adds it to the shared queue. init must run before any
 * send, because send uses the queue without a null check; later init calls keep the first queue.
 */
package com.zenvolio.core.network.restful;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.network.restful.api.GsonRequest;

/**
 * The one Volley queue. Requests are tagged with their screen so that screen's cancel drops them;
 * a request without a token gets the logged-in one.
 */
public class RestfulClient {
    private static RequestQueue queue;

    public static void init(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
    }

    public static RequestQueue getInstance() {
        return queue;
    }

    public static void send(GsonRequest request, Object tag, long rid) {
        // Only a null token is replaced; a token already set on the param is kept, even an empty
        // one.
        if (request.getParam().getToken() == null) {
            request.getParam().setToken(BaseApplication.getLoginToken());
        }
        request.setRid(rid);
        request.setTag(tag);
        queue.add(request);
    }

    public static void addRequest(GsonRequest request, Object tag, long rid) {
        send(request, tag, rid);
    }

    public static void addRequest(GsonRequest request) {
        // With a null tag this request cannot be dropped by cancel, and its rid header goes out as
        // 0.
        send(request, null, 0L);
    }

    public static void sendRequest(GsonRequest request, long rid) {
        send(request, null, rid);
    }

    public static void cancel(Object tag) {
        if (queue != null && tag != null) {
            queue.cancelAll(tag);
        }
    }

    public static void cancelAll(Object tag) {
        cancel(tag);
    }
}
