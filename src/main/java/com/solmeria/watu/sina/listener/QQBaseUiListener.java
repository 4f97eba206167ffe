/*
 * Turns SDK UI callbacks into Handler messages. onComplete picks a success code from the scope
 * given at construction, and onError always sends the login-failure code. An empty scope is
 * treated as a login. With the get_simple_userinfo scope, the JSON response is first parsed into
 * the QQInfoBean singleton, so the receiver can read the name and avatar from it when the message
 * arrives.
 */
package com.solmeria.watu.sina.listener;

import android.os.Handler;
import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.solmeria.watu.bean.QQInfoBean;
import com.solmeria.watu.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class QQBaseUiListener implements IUiListener {
	private Handler handler;
	private String scope = "";

	public QQBaseUiListener(Handler handler) {
		this.handler = handler;
	}

	public QQBaseUiListener(Handler handler, String scope) {
		this.handler = handler;
		this.scope = scope;
	}

	@Override
	public void onComplete(Object response) {
		Message msg = new Message();
		// A scope matching neither case still sends a message, with what left at 0 and the
		// response ignored.
		if ("".equals(scope)) {
			msg.what = Constants.Handler.QQ_LOGIN_SUCCESS;
		} else if ("get_simple_userinfo".equalsIgnoreCase(scope)) {
			msg.what = Constants.Handler.QQ_GET_USER_INFO_SUCCESS;
			parse((JSONObject) response);
		}

		handler.sendMessage(msg);

	}

	// 解析用户的QQ信息
	private void parse(JSONObject obj) {
		String nickName, avatar;
		try {
			if (obj.has("nickname")) {
				nickName = obj.getString("nickname");
				QQInfoBean.getInstance().setQqName(nickName);
			}
			if (obj.has("figureurl_qq_2")) {
				avatar = obj.getString("figureurl_qq_2");
				QQInfoBean.getInstance().setQqAvatar(avatar);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onError(UiError e) {
		Message msg = new Message();
		msg.what = Constants.Handler.QQ_LOGIN_FAIL;
		handler.sendMessage(msg);
	}

}
