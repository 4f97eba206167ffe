/*
 * Reports the result of a push request. The server's info text is toasted on both success and
 * failure, and a success of "1" sets the message to GET_PUSH_COM. When a handler is set it gets
 * the message on every path; failures, timeouts and an empty map leave what at 0 with no obj.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPushInfoCallBack extends CallBack {
	private Context context;
	private Handler handler;
	private Message msg;

	public GetPushInfoCallBack(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		msg = new Message();
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		if (null != map && !map.isEmpty()) {
			String content = (String) map.get("content");
			// Replies containing "timed out" show the net_timeout string instead of server text.
			if (null != content && !content.contains("timed out")) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.has("success")) {
						String success = jsonObject.getString("success");
						if ("1".equals(success)) {
							msg.what = Constants.HandlerNum.GET_PUSH_COM;
							// what is already set, so a success reply without info still sends
							// GET_PUSH_COM after the exception is logged.
							WaTuUtils.showToast(context,
									jsonObject.getString("info"));
						} else {
							WaTuUtils.showToast(context,
									jsonObject.getString("info"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				WaTuUtils.showToast(context,
						context.getResources().getString(R.string.net_timeout));
			}
		}
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

}
