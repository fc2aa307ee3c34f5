/*
 * Single-method callback that hands a long id to its implementer.
 */
package com.zenvolio.core.util.listener;

public interface IdCallback {
    public void onId(long id);
}
