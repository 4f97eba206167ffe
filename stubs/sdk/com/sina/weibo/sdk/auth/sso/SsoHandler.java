package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Weibo sign-in SDK's single sign-on, which can't be had here. authorize
 * completes at once with the account that the settings name: system properties weibo.uid and
 * weibo.token, with defaults, in the Bundle keys "uid" and "access_token".
 */
public class SsoHandler {
	/**
	 * Both arguments are ignored here; the Weibo SDK's handler keeps them to start the Weibo app's
	 * authorization.
	 */
	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("uid", System.getProperty("weibo.uid", "weibo_uid_10001"));
		values.putString("access_token", System.getProperty("weibo.token", "weibo_token_10001"));
		listener.onComplete(values);
	}

	/** The authorization above needs no other app, so no result comes back here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
