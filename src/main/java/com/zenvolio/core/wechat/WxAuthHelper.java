/*
 * Turns a WeChat authorization code into the user's openid and unionid and announces them by local
 * broadcast. Constructing a helper registers it as the static instance returned by getInstance, so
 * the component receiving the code can call onAuthCode; release clears it. onAuthCode builds the
 * token URL from string resources, and requestAccessToken queues it on the shared Volley queue.
 */
package com.zenvolio.core.wechat;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.RestfulClient;

import org.json.JSONException;
import org.json.JSONObject;

public class WxAuthHelper implements AuthCodeListener {

	private BaseActivity activity;
	/**
	 * Only the most recently constructed helper, or null after release.
	 */
	private static AuthCodeListener instance;

	public WxAuthHelper(BaseActivity context) {
		this.activity = context;
		instance = this;
	}

	public static AuthCodeListener getInstance(){
		return instance;
	}

	public void requestAccessToken(String url) {
		Response.Listener<String> responseListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String accessToken = json.optString("access_token");
					String openId = json.optString("openid");
					String unionId = json.optString("unionid");
					// Both ids must be non-empty; an access_token alone counts as failure. Every
					// path hides the activity's progress.
					if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(unionId)) {
						activity.hideProgress();
						// 发送接收到openId的广播
						Intent intent = new Intent();
						// Listeners registered on the LocalBroadcastManager for this action
						// receive the two ids as extras.
						intent.setAction("com.zenvolio.app_action_wx_info");
						intent.putExtra("arg_wx_openId",openId);
						intent.putExtra("arg_wx_unionId",unionId);
						LocalBroadcastManager.getInstance(
								activity).sendBroadcast(intent);
					} else {
						activity.hideProgress();
						AppUtils.showToast(
								BaseApplication.getAppContext(),
								"授权失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					activity.hideProgress();
					AppUtils.showToast(
							BaseApplication.getAppContext(),
							"授权失败");
				}
			}
		};
		// Network failures end like a parse failure: progress hidden and the same toast.
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				activity.hideProgress();
				AppUtils.showToast(
						BaseApplication.getAppContext(),
						"授权失败");
			}
		};
		StringRequest request = new StringRequest(url, responseListener,
				errorListener);
		RestfulClient.getInstance().add(request);
	}
	
	public void release(){
		instance = null;
	}

	@Override
	public void onAuthCode(String code) {
		// An empty or null code only hides the progress, with no toast.
		if(!TextUtils.isEmpty(code)){
			requestAccessToken(String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", activity.getString(R.string.weixin_key),activity.getString(R.string.weixin_secret),code));
		}else{
			activity.hideProgress();
		}
	}
}
