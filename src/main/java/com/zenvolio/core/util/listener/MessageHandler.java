/*
 * Callback given a JSONObject together with a MetallicaMessage.Message packet; it returns nothing.
 */
package com.zenvolio.core.util.listener;

import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;

import org.json.JSONObject;

public interface MessageHandler {
    public void onMessage(JSONObject jsonObject, MetallicaMessage.Message packet);
}
