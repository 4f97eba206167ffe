package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.db.SQLiteDBManager;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the registration reply. On success it copies the returned user fields into the
 * LoginUserBean singleton and saves that user locally.
 */
public class GetRegistCallBack extends CallBack {
	private Context context;
	private Message msg;
	private Handler handler;

	public GetRegistCallBack(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		msg = new Message();
	}

	/*
	 * Middle handle for the result
	 */
	@Override
	public void doCallBack(Map<String, Object> result) {
		if (result != null && !result.isEmpty()) {
			String content = (String) result.get("content");
			if (content != null && !content.contains("timed out")) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.has("success")) {
						String success = jsonObject.getString("success");
						if ("1".equals(success)) {
							// Each field is copied only when present, so a missing key leaves the
							// singleton's earlier value in place.
							if (jsonObject.has("token"))
								LoginUserBean
										.getInstatnce()
										.setToken(
												jsonObject
														.getString("token"));
							if (jsonObject.has("userid"))
								LoginUserBean
										.getInstatnce()
										.setUserid(
												jsonObject
														.getString("userid"));
							if (jsonObject.has("usermail"))
								LoginUserBean
										.getInstatnce()
										.setUsermail(
												jsonObject
														.getString("usermail"));
							if (jsonObject.has("useravatar"))
								LoginUserBean
										.getInstatnce()
										.setUseravatar(
												jsonObject
														.getString("useravatar"));
							if (jsonObject.has("username"))
								LoginUserBean
										.getInstatnce()
										.setUsername(
												jsonObject
														.getString("username"));
							new SQLiteDBManager(context)
									.addUser(LoginUserBean.getInstatnce());
							// arg1 10 tells the handler that registration succeeded. Every other
							// outcome sends arg1 0.
							msg.arg1 = 10;
						} else {
							WaTuUtils.showToast(context,
									jsonObject.getString("info"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(
						context,
						context.getResources()
								.getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
			}
		}
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

}
