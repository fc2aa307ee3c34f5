/*
 * Receives a success flag and an integer code from an operation.
 */
package com.zenvolio.core.network;

public interface ResultCallback {
    void onResult(boolean result, int code);
}
