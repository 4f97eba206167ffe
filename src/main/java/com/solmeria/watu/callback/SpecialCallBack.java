/*
 * Handles the server reply for one page of entries. When "success" is "1", it parses the info
 * array into MainSpecialListItenmBean objects, adds each to the shared MainSpecialListBean list
 * and to DBManager, then sends one Message to the handler. With isClean set, the list and the
 * stored rows are emptied first and the list's number is reset to "0"; otherwise the page is
 * appended. Failure replies and timeouts set SPECIAL_FAIL, put a text in msg.obj and show that
 * text as a toast.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.MainSpecialListBean;
import com.solmeria.watu.bean.MainSpecialListItenmBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.db.DBManager;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialCallBack extends CallBack {
	private Context context;
	private Handler handler;
	private Message msg;
	private boolean isClean;

	public SpecialCallBack(Context ctx, Handler handler, boolean isClean) {
		this.context = ctx;
		this.handler = handler;
		this.isClean = isClean;
		this.msg = new Message();
	}
	
	@Override
	public void doCallBack(Map<String, Object> params) {
		if (params != null && !params.isEmpty()) {
			String content = (String) params.get("content");
			// Null content, or content containing "timed out", counts as a timeout.
			if (content != null && !content.contains("timed out")) {
				try {
					JSONObject object = new JSONObject(content);
					if (object.has("success")) {
						String success = object.getString("success");
						if ("1".equals(success)) {
							// Set before parse, so the success code is sent even if a later item
							// fails and ends the loop.
							msg.what = Constants.Handler.SPECIAL_SUCCESS;
							JSONArray array = new JSONArray(object.getString("info"));
							parse(array);
						} else {
							msg.what = Constants.Handler.SPECIAL_FAIL;
							// server reports that there is no data
							if("\u6ca1\u6709\u6570\u636e".equals(object.getString("info"))){
								msg.obj = context.getString(R.string.no_more);
								WaTuUtils.showToast(context, context.getString(R.string.no_more));
							}else{
								msg.obj = object.getString("info");
								WaTuUtils.showToast(context, object.getString("info"));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				msg.what = Constants.Handler.SPECIAL_FAIL;
				msg.obj = context.getString(R.string.net_timeout);
				WaTuUtils.showToast(context, context.getString(R.string.net_timeout));
			}
		}
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}
	
	private void parse(JSONArray array) {
		JSONObject object;
		try {
			// Cleared once before the loop, so a clean load of an empty array leaves both the list
			// and the database empty.
			if (isClean) {
				MainSpecialListBean.getInstance().getMainSpecialList().clear();
				DBManager.getInstance().delSpecial();
			}
			for (int i = 0; i < array.length(); i++) {
				object = array.getJSONObject(i);
				MainSpecialListItenmBean bean = new MainSpecialListItenmBean();
				if (object.has("id")) {
					bean.setId(object.getString("id"));
				}
				if (object.has("title")) {
					bean.setTitle(object.getString("title"));
				}
				if (object.has("img")) {
					bean.setImgUrl(object.getString("img"));
				}
				if (object.has("likenum")) {
					bean.setLikeNum(object.getString("likenum"));
				}
				if (object.has("com_total")) {
					bean.setComTotal(object.getString("com_total"));
				}
				if (object.has("ctm")) {
					bean.setCtm(object.getString("ctm"));
				}
				if (object.has("readnum")) {
					bean.setReadNum(object.getString("readnum"));
				}
				if (object.has("img_num")) {
					bean.setImgNum(object.getString("img_num"));
				}
				MainSpecialListBean.getInstance().getMainSpecialList().add(bean);
				DBManager.getInstance().addSpecial(bean);
				// This is inside the loop, so the number is reset only when at least one entry
				// arrives.
				if (isClean) {
					MainSpecialListBean.getInstance().setNum("0");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
