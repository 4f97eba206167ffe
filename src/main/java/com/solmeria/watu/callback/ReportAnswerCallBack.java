/*
 * Handles the reply to reporting an answer. Whatever the success value, it shows the server's info
 * text as a toast, and a timeout shows the net_timeout string. The Message from the constructor
 * never gets a code, so the handler only learns that the reply was handled.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报回复回调函数处理
 * 
 */
public class ReportAnswerCallBack extends CallBack {

	private Context context;
	private Handler handler;
	private Message msg;

	public ReportAnswerCallBack(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		msg = new Message();
	}

	@Override
	public void doCallBack(Map<String, Object> params) {
		if (params != null && !params.isEmpty()) {
			String strResponse = (String) params.get("content");
			if (strResponse != null && !strResponse.contains("timed out")) {
				try {
					JSONObject jsonObject = new JSONObject(strResponse);
					if (jsonObject.has("success")) {
						String success = jsonObject.getString("success");
						// Both outcomes show the same info field, so only the server's text tells
						// success from failure.
						if ("1".equals(success)) {
							WaTuUtils.showToast(context, jsonObject.getString("info"));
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
}
