/*
 * Gson reads it from each pulled packet's message; ChatLogger sets isUnRead and the body flags
 * before storing it.
 */
package com.zenvolio.core.chat.bean;

/**
 * A chat message: the server's id and date, its scope, its content, and the local state (the role
 * it was stored for, unread, the local row id).
 */
public class MessageObj {
    public long myRoleId;
    public long id;
    public long date;
    public int scope;
    public MessageContent content;
    public boolean isUnRead;
    public Long autoID;
}
