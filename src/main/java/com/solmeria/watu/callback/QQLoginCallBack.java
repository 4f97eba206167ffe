/*
 * Handles the server reply to a QQ login. It parses the JSON body found under "content" in the
 * params map and picks a handler code from the success and is_band fields. For an already-bound
 * account it also copies the returned user fields into the LoginUserBean singleton and stores that
 * bean through SQLiteDBManager. Failures and timeouts are shown as toasts. The single Message
 * built in the constructor is filled in and sent to the handler at the end of doCallBack, whether
 * or not a branch set its what.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.db.SQLiteDBManager;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录处理
 */
public class QQLoginCallBack extends CallBack {

	private Context context;
	private Handler handler;
	/**
	 * Created once per callback instance and sent by doCallBack. Its what keeps the Message
	 * default unless a success branch sets it.
	 */
	private Message msg;

	public QQLoginCallBack(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		msg = new Message();
	}

	@Override
	public void doCallBack(Map<String, Object> params) {
		if (params != null && !params.isEmpty()) {
			String strResponse = (String) params.get("content");
			// A body containing the text "timed out" is treated as a network timeout instead of
			// being parsed.
			if (strResponse != null && !strResponse.contains("timed out")) {
				try {
					JSONObject jsonObject = new JSONObject(strResponse);
					if (jsonObject.has("success")) {
						String success = jsonObject.getString("success");
						if ("1".equals(success)) {
							if (jsonObject.has("is_band")) {
								//未绑定
								if ("0".equals(jsonObject.getString("is_band"))) {
									// First-time QQ login: only the code is set here, and no user
									// fields are parsed or stored.
									msg.what = Constants.Handler.QQ_LOGIN_FIRST_SUCCESS;
									
								} else if ("1".equals(jsonObject.getString("is_band"))) {
									msg.what = Constants.Handler.QQ_LOGIN_OTHER_SUCCESS;
									// Only the bound case fills LoginUserBean and writes the user
									// to the database.
									parseOtherInfo(jsonObject);
									
								} else {
									WaTuUtils.showToast(context, jsonObject.getString("info"));
								}
							} else {
								WaTuUtils.showToast(context, jsonObject.getString("info"));
							}
						} else {
							WaTuUtils.showToast(context, jsonObject.getString("info"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				WaTuUtils.showToast(context, context.getResources().getString(R.string.net_timeout));
			}
		}
		// The message is sent after every path, including a JSONException, so the receiver gets a
		// reply either way. A null handler simply skips the send.
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Copies each key that is present into the shared LoginUserBean singleton, so absent keys
	 * leave whatever value the bean already held. It then saves that bean as a user row. A
	 * JSONException stops the copy partway and skips the database write.
	 */
	private void parseOtherInfo(JSONObject jsonObject) {
		try {
			if (jsonObject.has("token")) {
				LoginUserBean.getInstatnce().setToken(jsonObject.getString("token"));
			}
			if (jsonObject.has("userid")) {
				LoginUserBean.getInstatnce().setUserid(jsonObject.getString("userid"));
			}
			if (jsonObject.has("usermail")) {
				LoginUserBean.getInstatnce().setUsermail(jsonObject.getString("usermail"));
			}
			if (jsonObject.has("useravatar")) {
				LoginUserBean.getInstatnce().setUseravatar(jsonObject.getString("useravatar"));
			}
			if (jsonObject.has("username")) {
				LoginUserBean.getInstatnce().setUsername(jsonObject.getString("username"));
			}

			// add user to data base
			SQLiteDBManager db = new SQLiteDBManager(context);
			db.addUser(LoginUserBean.getInstatnce());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
