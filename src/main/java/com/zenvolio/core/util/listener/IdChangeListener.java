/*
 * Callback invoked with a long id; implementers decide how to react.
 */
package com.zenvolio.core.util.listener;

public interface IdChangeListener {
    public void onIdChanged(long id);
}
