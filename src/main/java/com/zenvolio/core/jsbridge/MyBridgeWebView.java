/*
 * Routes messages both ways between page scripts and registered Java handlers. Incoming calls
 * reach send on the background thread that WebView uses for JavaScript interface calls; they are
 * posted to the main looper and dispatched by name. Outgoing calls leave through callHandler,
 * which keeps the callback in pendingCallbacks under a fresh id until the page answers under
 * "_response". Both directions build script text with JSONObject.quote, so names and data arrive
 * as JavaScript string literals. Page load events go to the optional PageListener.
 */
package com.zenvolio.core.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with a two-way bridge to its page. The page calls the app through the JavaScript
 * object "ZenBridge": ZenBridge.send(name, data, callbackId) runs the handler registered under name
 * (or the default handler) on the main thread, and the handler's answer comes back through
 * window.ZenBridge_onResponse(callbackId, data). The app calls the page with callHandler(name,
 * data, callback): it runs window.ZenBridge_onCall(name, data, callbackId) in the page, and the
 * page answers with ZenBridge.send("_response", data, callbackId).
 */
public class MyBridgeWebView extends WebView {

    public static final String BRIDGE_NAME = "ZenBridge";
    private static final String RESPONSE = "_response";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Holds callbacks that wait for the page's answer, keyed by "java_<n>" ids. An entry is
     * removed when its answer arrives, and it stays in the map if the page never answers.
     */
    private final Map<String, ResponseCallback> pendingCallbacks = new HashMap<>();
    /**
     * Posting here moves handler calls and all access to the maps onto the UI thread, where
     * WebView methods must run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultBridgeHandler();
    private JsBridgeCallbacks.PageListener listener;
    private Activity activity;
    private Context context;
    private Activity host;
    /**
     * Grows by one for each callHandler that has a callback, so the ids run java_1, java_2, and so
     * on.
     */
    private long nextCallbackId = 1;

    public MyBridgeWebView(Context context) {
        super(context);
        init();
    }

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Exposes this object's @JavascriptInterface methods, which is only send, to page scripts
        // as window.ZenBridge.
        addJavascriptInterface(this, BRIDGE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no listener every URL loads in this view. Otherwise the listener decides.
                return listener != null && listener.shouldOverrideUrlLoading(view, url, false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) {
                    listener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (listener != null) {
                    listener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public void bindContext(Context context) {
        this.context = context;
    }

    public void bindHost(Activity host) {
        this.host = host;
    }

    public void setListener(JsBridgeCallbacks.PageListener listener) {
        this.listener = listener;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public boolean hasHandler(String name) {
        return handlers.containsKey(name);
    }

    /** Calls the page's handler name with data; callback gets the page's answer. */
    public void callHandler(String name, String data, ResponseCallback callback) {
        // Without a callback the id stays empty and nothing is stored.
        String callbackId = "";
        if (callback != null) {
            callbackId = "java_" + (nextCallbackId++);
            pendingCallbacks.put(callbackId, callback);
        }
        // The guard skips the call when the page defines no ZenBridge_onCall. quote escapes each
        // value, so the name a"b is sent as "a\"b". Null data is sent as an empty string.
        runScript("window.ZenBridge_onCall && window.ZenBridge_onCall("
                + JSONObject.quote(name) + "," + JSONObject.quote(data == null ? "" : data) + ","
                + JSONObject.quote(callbackId) + ");");
    }

    /**
     * The page's way in: runs the handler of name with data on the main thread. A call under
     * "_response" delivers the page's answer to an earlier callHandler.
     */
    @JavascriptInterface
    public void send(final String name, final String data, final String callbackId) {
        // send returns at once and dispatch runs later on the main thread. The page therefore gets
        // no return value, and any answer comes back asynchronously.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(name, data, callbackId);
            }
        });
    }

    private void dispatch(String name, String data, final String callbackId) {
        // The pending callback is removed before it runs, so a second answer with the same id is
        // ignored. An answer with an unknown id is dropped.
        if (RESPONSE.equals(name)) {
            ResponseCallback pending = pendingCallbacks.remove(callbackId);
            if (pending != null) {
                pending.onCallBack(data);
            }
            return;
        }
        // Unknown names go to defaultHandler. If setDefaultHandler(null) was called, the call is
        // dropped without any reply.
        BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        ResponseCallback callback = null;
        // A callback is made only when the page gave a non-empty id. Otherwise the handler
        // receives null and has to check for it, as DefaultBridgeHandler does.
        if (callbackId != null && callbackId.length() > 0) {
            callback = new ResponseCallback() {
                @Override
                public void onCallBack(String answer) {
                    // Sends the answer to the page's ZenBridge_onResponse together with the
                    // original id. A null answer is sent as an empty string.
                    runScript("window.ZenBridge_onResponse && window.ZenBridge_onResponse("
                            + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer == null ? "" : answer) + ");");
                }
            };
        }
        handler.handle(data, callback);
    }

    private void runScript(String script) {
        // evaluateJavascript exists from API 19 onward. No result callback is given, so the
        // script's value is discarded.
        evaluateJavascript(script, null);
    }
}
