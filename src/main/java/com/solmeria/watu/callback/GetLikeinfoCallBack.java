/*
 * Reports the result of a like request: it parses the JSON reply, toasts the server's info text
 * and sends one Message to the handler. Only a success of "1" fills the message with
 * MAIN_GET_LIKEINFO, the list position and the item id. Every other outcome still sends it, with
 * what left at 0.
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

public class GetLikeinfoCallBack extends CallBack {
	private Context context;
	private Handler handler;
	private String id;
	private int position;
	private Message msg;

	public GetLikeinfoCallBack(Context context, Handler handler, String id,
			int position) {
		this.context = context;
		this.handler = handler;
		this.id = id;
		this.position = position;
		// Each callback instance has one Message, which is sent at the end of doCallBack whatever
		// the outcome.
		msg = new Message();
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		if (null != map && !map.isEmpty()) {
			String content = (String) map.get("content");
			// Any reply text containing "timed out" is treated as a network timeout and shown with
			// the net_timeout string.
			if (null != content && !content.contains("timed out")) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.has("success")) {
						String success = jsonObject.getString("success");
						if ("1".equals(success)) {
							WaTuUtils.showToast(context,
									jsonObject.getString("info"));
							msg.what = Constants.HandlerNum.MAIN_GET_LIKEINFO;
							msg.arg1 = position;
							msg.obj = id;
						} else {
							WaTuUtils.showToast(context,
									jsonObject.getString("info"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				WaTuUtils.showToast(context,
						context.getResources().getString(R.string.net_timeout));
			}
		}
		if (null != handler) {
			handler.sendMessage(msg);
		}
	}

}
