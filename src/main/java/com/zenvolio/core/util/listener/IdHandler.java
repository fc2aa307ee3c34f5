/*
 * Takes a long id and processes it, returning nothing to the caller.
 */
package com.zenvolio.core.util.listener;

public interface IdHandler {
    public void handle(long id);
}
