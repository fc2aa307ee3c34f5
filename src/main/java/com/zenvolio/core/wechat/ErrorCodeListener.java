package com.zenvolio.core.wechat;

/**
 * 发送或者获取消息的返回处理接口
 */
public interface ErrorCodeListener {
    /**
     * @param errorCode 状态码，未安装微信时为 -1
     */
	public void onPayResult(int errorCode);
}
