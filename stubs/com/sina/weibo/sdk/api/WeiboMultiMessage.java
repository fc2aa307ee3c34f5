// Stand-in for the Weibo SDK's WeiboMultiMessage (not served by any registry): the content of one
// share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public BaseMediaObject mediaObject;
}
