/*
 * Stores one remembered account as plain mutable fields, set through constructors or setters and
 * returned unchanged with no validation.
 */
package com.zenvolio.core.database.bean;

/**
 * An account that has signed in on this device, with the name and avatar shown for it.
 */
public class HistoryAccount {
    /**
     * The key given to the one-argument constructor. As a String it can be null, whereas uid is a
     * primitive and reads 0 when unset.
     */
    private String account;
    private long uid;
    private String nickName;
    private String userImg;

    public HistoryAccount() {
    }

    public HistoryAccount(String account) {
        this.account = account;
    }

    /**
     * nickName and userImg are adjacent Strings, so swapping them still compiles.
     */
    public HistoryAccount(String account, long uid, String nickName, String userImg) {
        this.account = account;
        this.uid = uid;
        this.nickName = nickName;
        this.userImg = userImg;
    }

    public String getAccount() {
        return this.account;
    }

    public String getNickName() {
        return this.nickName;
    }

    public long getUid() {
        return this.uid;
    }

    public String getUserImg() {
        return this.userImg;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }
}
