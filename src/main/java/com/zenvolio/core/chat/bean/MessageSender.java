/*
 * Gson fills it for pulled messages and sendMessage for sent ones; ChatLogger sets uid to the
 * owning role id before storing, so a stored uid holds a role id.
 */
package com.zenvolio.core.chat.bean;

/**
 * Who sent a chat message: the user, the role and its interest, and the role's nickname, avatar and
 * label at the time it was sent.
 */
public class MessageSender {
    public long uid;
    public long roleID;
    public long interestID;
    public String interestName;
    public String nick_name;
    public String avatar;
    public String label;
}
