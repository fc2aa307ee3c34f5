/*
 * Holds one process-wide list of listeners that conversation screens register with; whoever
 * changes a conversation walks getListeners and calls each listener with it.
 */
package com.zenvolio.core.log.listener;

import com.zenvolio.core.database.bean.MessageConversation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The screens that show conversations, told when one changes elsewhere (muted, pinned, left).
 * The list may be walked while listeners come and go.
 */
public class ConversationChangeNotifier {
    private static final ConversationChangeNotifier instance = new ConversationChangeNotifier();

    /**
     * Copy-on-write, so a listener that removes itself during a walk does not break the walk,
     * which goes on over the snapshot it started with.
     */
    private final List<OnConversationChangeListener> listeners = new CopyOnWriteArrayList<>();

    public interface OnConversationChangeListener {
        void onConversationChange(MessageConversation conversation);
    }

    public static ConversationChangeNotifier getInstance() {
        return instance;
    }

    public List<OnConversationChangeListener> getListeners() {
        return listeners;
    }

    public void addListener(OnConversationChangeListener listener) {
        // Null and an already registered listener are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnConversationChangeListener listener) {
        listeners.remove(listener);
    }
}
