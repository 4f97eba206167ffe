package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ sign-in SDK's entry point (Tencent Open SDK), which can't be had here. login
 * completes at once with the account that the settings name: system properties qq.openid,
 * qq.token (and qq.nickname, qq.avatar for UserInfo), with defaults.
 */
public class Tencent {
	private String openId;
	private String accessToken;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * No expiry is kept, so the session stays valid until logout; the Tencent SDK's check also
	 * looks at the token's expiry time.
	 */
	public boolean isSessionValid() {
		return openId != null && accessToken != null;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		openId = System.getProperty("qq.openid", "qq_openid_10001");
		accessToken = System.getProperty("qq.token", "qq_token_10001");
		JSONObject reply = new JSONObject();
		try {
			reply.put("openid", openId);
			reply.put("access_token", accessToken);
		} catch (JSONException e) {
			listener.onError(new UiError());
			return;
		}
		listener.onComplete(reply);
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public QQToken getQQToken() {
		return new QQToken(openId);
	}

	/** The login above needs no other app, so no result comes back here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
