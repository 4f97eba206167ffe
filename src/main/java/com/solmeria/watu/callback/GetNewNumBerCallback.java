/*
 * Fetches two counters, znum and dnum, into the MainNewNumBerBean singleton, storing each only if
 * present. The handler gets GET_NEW_NUM on a success of "1"; otherwise what stays 0.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.bean.MainNewNumBerBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewNumBerCallback extends CallBack {
	private Context context;
	private Handler handler;
	private Message msg;

	public GetNewNumBerCallback(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		msg = new Message();
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		if (null != map && !map.isEmpty()) {
			String content = (String) map.get("content");
			// Unlike the other callbacks, a timeout or null content shows no toast here; it just
			// falls through to send the what-0 message.
			if (null != content && !content.contains("timed out")) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.has("success")) {
						String success = jsonObject.getString("success");
						if ("1".equals(success)) {// 获取新数量成功
							// The code is set before the counters, so a reply missing those keys
							// still reports success, with the old values left in the bean.
							msg.what = Constants.HandlerNum.GET_NEW_NUM;
							if (jsonObject.has("znum")) {
								MainNewNumBerBean.getInstance().setzNum(
										jsonObject.getString("znum"));
							}
							if (jsonObject.has("dnum")) {

								MainNewNumBerBean.getInstance().setdNum(
										jsonObject.getString("dnum"));
							}
						} else {
							// 不成功给提示
							WaTuUtils.showToast(context,
									jsonObject.getString("info"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		if (handler != null) {
			handler.sendMessage(msg);
		}

	}

}
