/*
 * Used in both directions: Java handlers use it to answer the page, and callers of callHandler use
 * it to receive the page's answer.
 */
package com.zenvolio.core.jsbridge;

/**
 * Receives the answer to a call across the bridge.
 */
public interface ResponseCallback {
    void onCallBack(String data);
}
