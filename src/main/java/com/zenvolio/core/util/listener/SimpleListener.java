/*
 * Parameterless callback for signalling that an event occurred.
 */
package com.zenvolio.core.util.listener;

/**
 * 简单监听器接口
 */
public interface SimpleListener {
    public void onEvent();
}
