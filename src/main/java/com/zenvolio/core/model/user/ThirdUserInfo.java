/*
 * Serializable so it can be passed in an Intent or Bundle; the public fields are set by the
 * constructor and may be changed afterwards.
 */
package com.zenvolio.core.model.user;

import java.io.Serializable;

/**
 * The profile a third-party sign-in (WeChat, QQ, Weibo) hands over for the first role: nickname,
 * avatar URL and sex ("m" or "f").
 */
public class ThirdUserInfo implements Serializable {
    public String nickname;
    public String avatarUrl;
    public String sex;

    public ThirdUserInfo(String nickname, String avatarUrl, String sex) {
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.sex = sex;
    }
}
