/*
 * Sends share, payment and sign-in requests to the installed WeChat app through one lazily created
 * IWXAPI. The class is a process-wide singleton. isWxAppInstalled, sendAuthRequest and
 * sendLoginRequest create the API on first use. The share and pay methods reach it only after
 * calling isWxAppInstalled, so that check must stay ahead of any sendReq. Bitmaps become JPEG
 * bytes and thumbnails are squeezed to at most 32KB. When WeChat is missing, the share listener or
 * pay result listener is notified and a toast is shown. The listeners are only stored here and
 * exposed through getters.
 */
package com.zenvolio.core.wechat;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.LogUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WxShareHelper {

    /**
     * Null until the first call that creates it; bound to the app id from AppUtils.getWeixinAppId.
     */
    private IWXAPI wxApi;

    /**
     * 结果反馈监听器
     */
    private ErrorCodeListener resultListener;
    /**
     * 分享状态监听器
     */
    private WxShareListener shareListener;

    private static WxShareHelper instance;

    private WxShareHelper() {
    }

    /**
     * Synchronized so concurrent first calls still yield a single instance.
     */
    public static synchronized WxShareHelper getInstance() {
        if (instance == null) {
            instance = new WxShareHelper();
        }
        return instance;
    }

    // 逐步降低质量直到不超过 32KB，质量降到 0 时返回 null
    private byte[] compressThumb(Bitmap bitmap) {
        // Quality steps 60, 50, 40, 30, 20, 10, compressing at most six times; when 10 is still
        // too large the next step reaches 0 and the method returns null, leaving thumbData unset.
        // Example: 80KB at 60, 45KB at 50, 30KB at 40 returns the quality-40 bytes.
        int quality = 60;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        // The limit is 32 * 1024 = 32768 bytes; a result of exactly that size is accepted.
        while (outputStream.size() / 1024F > 32) {
            // Resetting drops the previous attempt's bytes; otherwise the next compress would
            // append to them.
            outputStream.reset();
            quality -= 10;
            if (quality == 0) {
                return null;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        }
        return outputStream.toByteArray();
    }

    /**
     * 把bitmap转换成byte数组
     *
     * @param bitmap bitmap
     * @param isThumb     为 true 时转换后回收 bitmap
     * @return byte数组
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean isThumb) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Fixed quality 40, with no size cap, unlike compressThumb.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream);

        if (isThumb) {
            // Recycling comes after compress, since the bytes are already in the stream; callers
            // must not draw the bitmap afterwards.
            bitmap.recycle();
        }
        byte[] bytes = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.debug("WeixinShareUtils", "bitmapToByteArray  length " + bytes.length);
        return bytes;
    }

    /**
     * 构建一个消息识别的id
     *
     * @param type 消息类型前缀，可为 null
     */
    private String buildMessageId(String type) {
        // Appends the current milliseconds to the prefix, e.g. "img" and 123 give "img123"; two
        // calls in the same millisecond yield equal ids.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 图片分享
     *
     * @param bitmapThumb 缩略图
     * @param bitmapImg   图片
     * @param wxType      分享类型，0为分享到好友 1为分享到朋友圈
     */
    public void shareImage(Bitmap bitmapThumb, Bitmap bitmapImg, int wxType) {
        // This check also creates wxApi, which the sendReq below relies on.
        if (isWxAppInstalled()) {
            WXImageObject wxImageObject = new WXImageObject();
            WXMediaMessage wxMediaMessage = new WXMediaMessage();
            wxMediaMessage.mediaObject = wxImageObject;
            wxImageObject.imageData = bitmapToBytes(bitmapImg, false);
            // Both bitmaps are recycled here, so the caller must not reuse them after sharing.
            bitmapImg.recycle();

            wxMediaMessage.thumbData = compressThumb(bitmapThumb);
            bitmapThumb.recycle();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildMessageId("img");
            req.message = wxMediaMessage;
            // Any non-zero wxType maps to scene 1; only 0 keeps scene 0.
            req.scene = wxType != 0 ? 1 : 0;
            wxApi.sendReq(req);
        } else {
            if (shareListener != null) {
                shareListener.onShareFailed();
            }
            AppUtils.showToast(
                    BaseApplication.getAppContext(),
                    BaseApplication.getAppContext().getString(
                            R.string.is_no_weixin));
        }
    }

    public void setResultListener(ErrorCodeListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setShareListener(WxShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void sendPayRequest(PayReq payReq) {
        if (isWxAppInstalled()) {
            try {
                // The app id is registered with the API before each pay request; any exception
                // from registering or sending is dropped without a callback.
                wxApi.registerApp(AppUtils.getWeixinAppId(BaseApplication.getAppContext()));
                wxApi.sendReq(payReq);
            } catch (Exception e) {
            }
        } else {
            if (resultListener != null) {
                // -1 is the not-installed code described by ErrorCodeListener.
                resultListener.onPayResult(-1);
            }
            AppUtils.showToast(
                    BaseApplication.getAppContext(),
                    BaseApplication.getAppContext().getString(
                            R.string.is_no_weixin));
        }
    }

    public void sendAuthRequest(String state) {
        // Unlike the share and pay paths, no installation check is made before sending.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(
                    BaseApplication.getAppContext(), AppUtils.getWeixinAppId(BaseApplication.getAppContext()));
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";// 应用授权作用域
        req.state = state;
        wxApi.sendReq(req);
    }

    /**
     * 超链接
     *
     * @param url         超链接
     * @param title       超链接标题
     * @param description 超链接介绍文字
     * @param bitmapThumb 超链接图片
     * @param wxType      分享类型，0为分享到好友 1为分享到朋友圈
     */
    public void shareWebpage(String url, String title, String description, Bitmap bitmapThumb, int wxType) {
        shareWebpage(url, title, description, bitmapThumb, wxType, null);
    }

    /**
     * 超链接 or 音乐分享
     *
     * @param targetUrl      超链接
     * @param title          链接标题 or 音乐标题
     * @param description    超链接介绍文字 or 音乐介绍文字
     * @param bitmapThumb    超链接 or 音乐图片
     * @param wxType         分享类型，0为分享到好友 1为分享到朋友圈
     * @param musicDataUrl   音乐数据链接地址
     */
    public void shareWebpage(String targetUrl, String title, String description,
                             Bitmap bitmapThumb, int wxType, String musicDataUrl) {
        if (isWxAppInstalled()) {
            try {
                WXMediaMessage wxMediaMessage = new WXMediaMessage();
                // A null thumbnail leaves thumbData unset; a non-null one is not recycled here,
                // unlike in shareImage.
                if (bitmapThumb != null) {
                    wxMediaMessage.thumbData = compressThumb(bitmapThumb);
                }
                // An empty musicDataUrl sends a webpage object; otherwise targetUrl becomes the
                // music page URL and musicDataUrl the music data URL.
                if (TextUtils.isEmpty(musicDataUrl)){
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = targetUrl;
                    wxMediaMessage.mediaObject = wxWebpageObject;
                } else {
                    WXMusicObject musicObject = new WXMusicObject();
                    musicObject.musicUrl = targetUrl;
                    musicObject.musicDataUrl = musicDataUrl;
                    wxMediaMessage.mediaObject = musicObject;
                }
                wxMediaMessage.description = description;

                // An empty or null title is replaced by a fixed default text.
                if (!TextUtils.isEmpty(title)) {
                    wxMediaMessage.title = title;
                } else {
                    wxMediaMessage.title = "暂无描述";
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Webpage shares reuse the img prefix; only music shares get their own.
                if (TextUtils.isEmpty(musicDataUrl)){
                    req.transaction = buildMessageId("img");
                }else {
                    req.transaction = buildMessageId("music");
                }
                req.message = wxMediaMessage;
                req.scene = wxType == 0 ? 0 : 1;
                // Exceptions thrown while building or sending are swallowed, and neither listener
                // is told.
                wxApi.sendReq(req);
            } catch (Exception e) {
            }
        } else {
            if (shareListener != null) {
                shareListener.onShareFailed();
            }
            AppUtils.showToast(
                    BaseApplication.getAppContext(),
                    BaseApplication.getAppContext().getString(
                            R.string.is_no_weixin));
        }
    }

    public WxShareListener getShareListener() {
        return shareListener;
    }

    public ErrorCodeListener getResultListener() {
        return resultListener;
    }

    public void sendLoginRequest() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(BaseApplication.getAppContext(), AppUtils.getWeixinAppId(BaseApplication.getAppContext()));
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";// 应用授权作用域
        // Same as sendAuthRequest, with a fixed state value.
        req.state = "finger_login";
        wxApi.sendReq(req);
    }

    /**
     * 检测是否安装微信
     */
    public boolean isWxAppInstalled() {
        // Creates wxApi on first use if no earlier call did.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(BaseApplication.getAppContext(),
                    AppUtils.getWeixinAppId(BaseApplication.getAppContext()));
        }
        return wxApi.isWXAppInstalled();
    }

    /**
     * Only onShareFailed is invoked in this class, on the not-installed path.
     */
    public interface WxShareListener {
        /**
         * 发送成功
         */
        public void onShareSuccess();

        /**
         * 发送失败
         */
        public void onShareFailed();
    }
}
