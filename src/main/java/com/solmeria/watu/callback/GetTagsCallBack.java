/*
 * Loads the tag list. On success it replaces the shared MainLeftTagsListBean list with id and name
 * pairs from the info array and sends GET_TAGS. Null or empty results, timeouts, unsuccessful
 * replies and JSON errors in doCallBack send GET_TAGS_EXCEPTION instead. A reply with no success
 * key leaves what unset.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.bean.MainLeftTagsListBean;
import com.solmeria.watu.bean.MainLeftTagsListItemBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.CallBack;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTagsCallBack extends CallBack{
	private Context context;
	private Message msg;
	private Handler handler;
	public GetTagsCallBack(Context context,Handler handler){
		this.context=context;
		this.handler=handler;
		msg = new Message();
	}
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
							msg.what = Constants.HandlerNum.GET_TAGS;
							// what is set before parse runs. parse catches its own errors, so a
							// failure there still reports GET_TAGS with a partial list.
							JSONArray stringArray = new JSONArray(jsonObject.getString("info"));
							parse(stringArray);
						} else {
							msg.what = Constants.HandlerNum.GET_TAGS_EXCEPTION;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Also covers a missing or non-array info value, since both throw before parse
					// is reached.
					msg.what = Constants.HandlerNum.GET_TAGS_EXCEPTION;
				}
			} else {
				msg.what = Constants.HandlerNum.GET_TAGS_EXCEPTION;
			}
		} else {
			msg.what = Constants.HandlerNum.GET_TAGS_EXCEPTION;
		}
		if (handler != null) {
			handler.sendMessage(msg);
		}
		}
	private void parse(JSONArray stringArray) {
		try {
			// Cleared without any refresh check, so each successful reply replaces the whole list.
			MainLeftTagsListBean.getInstance().getList().clear();
			for (int i = 0; i < stringArray.length(); i++) {
				JSONObject jsonObject = stringArray.getJSONObject(i);
				MainLeftTagsListItemBean mainLeftTagsListItemBean=new MainLeftTagsListItemBean();
				if (jsonObject.has("id")) {
					mainLeftTagsListItemBean.setId(jsonObject.getString("id"));
				}
				if (jsonObject.has("name")) {
					// The name key is stored as the tag text.
					mainLeftTagsListItemBean.setTag(jsonObject.getString("name"));
				}
				MainLeftTagsListBean.getInstance().getList().add(mainLeftTagsListItemBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
