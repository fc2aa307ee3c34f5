/*
 * Groups the chat server's packet types as nested classes. Message is immutable: its type,
 * sequence and JSON body are given once to the constructor and are only read through getters
 * afterwards.
 */
package com.zenvolio.core.network.websocket.protocol;

import org.json.JSONObject;

/**
 * The chat server's packets.
 */
public class MetallicaMessage {

    /**
     * One packet from the chat server: what it answers (type), its sequence number and its JSON
     * body.
     */
    public static class Message {
        private final String type;
        /**
         * The sequence number is kept exactly as given; nothing here checks its order or
         * uniqueness.
         */
        private final long sequence;
        private final JSONObject bodyJson;

        public Message(String type, long sequence, JSONObject bodyJson) {
            this.type = type;
            this.sequence = sequence;
            this.bodyJson = bodyJson;
        }

        public String getType() {
            return type;
        }

        public long getSequence() {
            return sequence;
        }

        public JSONObject getBodyJson() {
            return bodyJson;
        }
    }
}
