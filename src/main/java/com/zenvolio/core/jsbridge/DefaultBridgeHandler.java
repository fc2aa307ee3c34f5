/*
 * The fallback that MyBridgeWebView starts with. Calls under unknown names still get a reply, so
 * the page's pending callback is resolved.
 */
package com.zenvolio.core.jsbridge;

/**
 * Handles calls from the page whose name no handler is registered for: it answers with an empty
 * text, so the page's call completes.
 */
public class DefaultBridgeHandler implements BridgeHandler {

    @Override
    public void handle(String data, ResponseCallback callback) {
        if (callback != null) {
            callback.onCallBack("");
        }
    }
}
