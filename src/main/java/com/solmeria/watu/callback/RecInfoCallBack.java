/*
 * Parses a recommendation reply into RecInfoItemBean entries held by the RecInfoBean singleton.
 * The single "big" object inside info goes into the big list, and each element of its "small"
 * array goes into the small list. isClean decides whether each list is emptied before its new
 * entries are added. doCallBack sets REC_INFO_SUCCESS or REC_INFO_FAIL and sends the constructor's
 * Message to the handler.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.bean.RecInfoBean;
import com.solmeria.watu.bean.RecInfoItemBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecInfoCallBack extends CallBack {
	private Context context;
	private Handler handler;
	private Message msg;
	private boolean isClean;

	public RecInfoCallBack(Context context, Handler handler, boolean isClean) {
		this.context = context;
		this.handler = handler;
		this.isClean = isClean;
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
						if ("1".equals(success)) {
							msg.what = Constants.Handler.REC_INFO_SUCCESS;
							parse(jsonObject);
						} else {
							WaTuUtils.showToast(context, jsonObject.getString("info"));
							msg.what = Constants.Handler.REC_INFO_FAIL;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A timeout or a missing body only sets the fail code. No toast is shown on this
				// path.
				msg.what = Constants.Handler.REC_INFO_FAIL;
			}
		}
		if (handler != null) {
			handler.sendMessage(msg);
		}

	}

	private void parse(JSONObject jsonObject) {
		try {
			if (jsonObject.has("info")) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("info");
				if (jsonObject2.has("big")) {
					JSONObject bigObject = jsonObject2.getJSONObject("big");
					// Each list is cleared only when its own key is present, so a reply without
					// "small" keeps the old small list even when isClean is true.
					if (isClean) {
						RecInfoBean.getInstance().getBigList().clear();
					}
					RecInfoBean.getInstance().getBigList().add(getRecInfoItem(bigObject));
				}
				if (jsonObject2.has("small")) {
					if (isClean) {
						RecInfoBean.getInstance().getSmallList().clear();
					}
					// Read as a string and parsed again, so a string-encoded array is accepted
					// too.
					JSONArray smallArray = new JSONArray(jsonObject2.getString("small"));
					int count = smallArray.length();
					for (int i = 0; i < count; i++) {
						JSONObject object = smallArray.getJSONObject(i);
						RecInfoBean.getInstance().getSmallList().add(getRecInfoItem(object));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies id, img and title when present. If a read throws, it returns null instead of a partly
	 * filled item, and parse adds that null to the list as it is.
	 */
	private RecInfoItemBean getRecInfoItem(JSONObject jsonObject) {
		RecInfoItemBean recInfoItemBean = null;
		try {
			recInfoItemBean = new RecInfoItemBean();
			if (jsonObject.has("id")) {
				recInfoItemBean.id = jsonObject.getString("id");
			}
			
			if (jsonObject.has("img")) {
				recInfoItemBean.img = jsonObject.getString("img");
			}

			if (jsonObject.has("title")) {
				recInfoItemBean.title = jsonObject.getString("title");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			recInfoItemBean = null;
		}
		return recInfoItemBean;
	}
}
