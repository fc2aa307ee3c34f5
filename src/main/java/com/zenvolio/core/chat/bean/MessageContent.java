/*
 * Nested in MessageObj; Gson fills it for pulled messages, and ChatLogger.sendMessage builds it
 * for sent ones.
 */
package com.zenvolio.core.chat.bean;

/**
 * A chat message's content: its channel (cid), the sender's temporary id (the local time it was
 * made, until the server gives the message its id), the sender and the body.
 */
public class MessageContent {
    public String cid;
    public long tempID;
    public MessageSender sender;
    public MessageBody body;
}
