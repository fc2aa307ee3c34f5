/*
 * Implemented once per call name and registered on MyBridgeWebView, which calls handle on the main
 * thread.
 */
package com.zenvolio.core.jsbridge;

/**
 * Answers one named call from the page; callback (null when the page wants no answer) sends the
 * answer back.
 */
public interface BridgeHandler {
    void handle(String data, ResponseCallback callback);
}
