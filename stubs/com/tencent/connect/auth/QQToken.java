// Stand-in for the QQ open SDK's QQToken (not served by any registry): the signed-in QQ account;
// since no sign-in can succeed here, its open id stays null.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getOpenId() {
        return openId;
    }
}
