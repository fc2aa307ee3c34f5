/*
 * Its field names match the keys of the server's answer, so Gson can map it directly.
 */
package com.zenvolio.core.chat.bean;

/**
 * The chat server's answer to creating (or joining) a group channel: code 200 joined, 3007 already
 * in it; the channel's logo and name.
 */
public class MessageGroupCreateResult {
    public int code;
    public String logo;
    public String channel_name;
}
