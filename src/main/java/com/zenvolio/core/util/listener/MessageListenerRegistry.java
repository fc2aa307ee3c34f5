/*
 * Process-wide registry of Listener objects, created lazily on the first getInstance call. It
 * keeps listeners in insertion order without duplicates, and callers read them through
 * getListeners.
 */
package com.zenvolio.core.util.listener;

import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.database.bean.MessageConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息监听器列表
 */
public class MessageListenerRegistry {

    public interface Listener {
        public void onMessage(MessageObj messageObj);

        public void onConversation(MessageConversation conversation);

        public void onConversationText(MessageConversation conversation, String text);

        public void onText(String text);
    }

    private static MessageListenerRegistry instance;

    public static MessageListenerRegistry getInstance() {
        if (instance == null) {
            instance = new MessageListenerRegistry();
        }
        return instance;
    }

    private List<Listener> listeners;

    private MessageListenerRegistry() {
        listeners = new ArrayList<>();
    }

    public void addListener(Listener listener) {
        // Duplicates are detected with equals, so adding the same listener twice keeps a single
        // entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Returns the registry's own list, not a copy, so changes made through it alter the registry.
     */
    public List<Listener> getListeners() {
        return listeners;
    }

    public void removeListener(Listener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
