/*
 * Handles the login reply. On a success of "1" it copies token, userid, usermail, useravatar and
 * username into the shared LoginUserBean singleton, and keys missing from the reply leave earlier
 * values untouched. It then stores that user through SQLiteDBManager. When a handler is set it
 * always gets the message; what is LOGIN_SUCCESS only after a successful login and 0 otherwise.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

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
 * 登录接口 回调
 */
public class GetLoginPostCallBack extends CallBack {
	private Context context;
	private Handler handler;
	private Message msg;

	public GetLoginPostCallBack(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		msg = new Message();
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		if (null != map && !map.isEmpty()) {
			String content = (String) map.get("content");
			if (null != content && !content.contains("timed out")) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.has("success")) {
						String success = jsonObject.getString("success");
						if ("1".equals(success)) {// 登陆成功
							if (jsonObject.has("token")) {

								LoginUserBean.getInstatnce().setToken(
										jsonObject.getString("token"));
							}
							if (jsonObject.has("userid")) {

								LoginUserBean.getInstatnce().setUserid(
										jsonObject.getString("userid"));
							}
							if (jsonObject.has("usermail")) {

								LoginUserBean.getInstatnce().setUsermail(
										jsonObject.getString("usermail"));
							}
							if (jsonObject.has("useravatar")) {

								LoginUserBean.getInstatnce().setUseravatar(
										jsonObject.getString("useravatar"));
							}
							if (jsonObject.has("username")) {

								LoginUserBean.getInstatnce().setUsername(
										jsonObject.getString("username"));
							}
							// The bean is stored only after all fields are copied, so the saved
							// user holds this reply's values merged with any left from before.
							msg.what = Constants.HandlerNum.LOGIN_SUCCESS;
							new SQLiteDBManager(context)
									.addUser(LoginUserBean.getInstatnce());
						} else {
							// 不成功给提示
							WaTuUtils.showToast(context,
									jsonObject.getString("info"));
						}
					}
				} catch (JSONException e) {
					// A malformed reply is only logged; the handler still gets the message with
					// what at 0, as on a failed login.
					e.printStackTrace();
				}

			} else {
				// 请求返回空或超时
				Toast.makeText(context,
						context.getResources().getString(R.string.net_timeout),
						Toast.LENGTH_SHORT).show();
			}
		}
		// This is also reached when map is null or empty, with no toast shown.
		if (handler != null) {
			handler.sendMessage(msg);
		}

	}
}
