/*
 * Callback for an authorization code, implemented by WxAuthHelper.
 */
package com.zenvolio.core.wechat;

public interface AuthCodeListener {
	public void onAuthCode(String code);
}
