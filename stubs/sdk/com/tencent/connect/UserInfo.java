package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's user profile request (Tencent Open SDK). It answers for a signed-in
 * token with the nickname of system property qq.nickname and the avatar URL of qq.avatar.
 */
public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/**
	 * Answers before returning, on the caller's thread, with no request made; the Tencent SDK
	 * fetches the profile over the network and answers later.
	 */
	public void getUserInfo(IUiListener listener) {
		if (token == null || token.getOpenId() == null) {
			listener.onError(new UiError());
			return;
		}
		JSONObject reply = new JSONObject();
		try {
			reply.put("nickname", System.getProperty("qq.nickname", "QQ用户"));
			reply.put("figureurl_qq_2", System.getProperty("qq.avatar", "http://qq.avatar.example/" + token.getOpenId() + ".png"));
		} catch (JSONException e) {
			listener.onError(new UiError());
			return;
		}
		listener.onComplete(reply);
	}
}
