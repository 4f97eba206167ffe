/*
 * Takes the Weibo SDK's authorization result and passes it on through shared preferences and a
 * Handler. Only a completed authorization stores anything and sends a message; a cancel or an
 * error just shows a toast, so the handler hears nothing in those cases.
 */
package com.solmeria.watu.sina.listener;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.util.SharedPreferencesUtil;
import com.solmeria.watu.util.WaTuUtils;

/**
 * Weibo sign-in: saves the account's uid and token as sina_uid and sina_token, then sends 34, on
 * which the login screen reads them back and logs in to the server.
 */
public class AuthListener implements WeiboAuthListener {

	private Context context;
	private Handler handler;

	public AuthListener(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onComplete(Bundle values) {
		// Both values are written before the message is sent, so its receiver can read them back;
		// getString gives null for a key missing from the bundle, and that null is passed on as it
		// is.
		SharedPreferencesUtil.saveStringSharedPreference(context, "sina_uid", values.getString("uid"));
		SharedPreferencesUtil.saveStringSharedPreference(context, "sina_token", values.getString("access_token"));
		handler.sendEmptyMessage(Constants.HandlerNum.GET_SINA_WB_TOKEN);
	}

	@Override
	public void onCancel() {
		WaTuUtils.showToast(context, "已取消新浪微博授权");
	}

	@Override
	public void onWeiboException(WeiboException e) {
		WaTuUtils.showToast(context, "新浪微博授权失败");
	}
}
