/*
 * Handles the reply to a QQ registration. When the JSON under "content" has success "1", it sets
 * QQ_REG_SUCCESS and copies the returned token, id, mail, avatar and name into the LoginUserBean
 * singleton. It then saves that bean through SQLiteDBManager. Other success values and timeouts
 * only show a toast. The constructor's Message is sent to the handler at the end, whether or not a
 * code was set.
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

public class QQRegCallBack extends CallBack {

	private Context context;
	private Handler handler;
	private Message msg;

	public QQRegCallBack(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		msg = new Message();
	}

	@Override
	public void doCallBack(Map<String, Object> params) {
		if (params != null && !params.isEmpty()) {
			String strResponse = (String) params.get("content");
			// A timeout is detected by the text "timed out" in the body, not by a status code.
			if (strResponse != null && !strResponse.contains("timed out")) {
				try {
					JSONObject jsonObject = new JSONObject(strResponse);
					if (jsonObject.has("success")) {
						String success = jsonObject.getString("success");
						if ("1".equals(success)) {
							// The code is set before parsing, so the handler still gets the
							// success code if parse hits a JSONException.
							msg.what = Constants.Handler.QQ_REG_SUCCESS;
							parse(jsonObject);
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
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Uses the same field mapping as the login path. Keys that are absent keep the bean's previous
	 * values, and the database write runs only if every read succeeds.
	 */
	private void parse(JSONObject jsonObject) {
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
