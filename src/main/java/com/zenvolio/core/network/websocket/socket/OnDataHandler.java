/*
 * Callback with a single method that receives one parsed packet, a MetallicaMessage.Message, as
 * the answer to a request.
 */
package com.zenvolio.core.network.websocket.socket;

import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;

/**
 * Gets the chat server's answer to one request.
 */
public interface OnDataHandler {
    void onData(MetallicaMessage.Message message);
}
