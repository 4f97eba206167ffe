package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.MyAnswerAndQuestionBean;
import com.solmeria.watu.bean.MyQuestionListItemBean;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills MyAnswerAndQuestionBean's question list from the user's question reply.
 */
public class UserQuestionCallBack extends CallBack {
	private Context context;
	private Handler handler;
	private Message msg;
	private boolean isClean;

	public UserQuestionCallBack(Context ctx, Handler handler, boolean isClean) {
		this.context = ctx;
		this.handler = handler;
		this.isClean = isClean;
		this.msg = new Message();
	}
	
	@Override
	public void doCallBack(Map<String, Object> map) {
		// A null or empty response still sends the message with what 0.
		if (map != null && !map.isEmpty()) {
			String result = (String) map.get("content");
			if (result != null && !result.contains("timed out")) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.has("success")) {
						String success = object.getString("success");
						if ("1".equals(success)) {
							msg.what = 47;
							parse(object);
						} else {
							// what is set before "info" is read, so a failure reply whose info
							// cannot be read still reports 52.
							msg.what = 52;
							// server reports that there is no data
							if("\u6ca1\u6709\u6570\u636e".equals(object.getString("info"))){
								msg.obj = context.getString(R.string.no_more);
								WaTuUtils.showToast(context, context.getString(R.string.no_more));
							}else if("\u6ca1\u6709\u60a8\u7684\u63d0\u95ee\u8bb0\u5f55".equals(object.getString("info"))){
								if (isClean) {
									MyAnswerAndQuestionBean.getInstance().getMyQuestionInfo().clear();
								}
								msg.obj = object.getString("info");
								WaTuUtils.showToast(context, object.getString("info"));
							} else {
								msg.obj = object.getString("info");
								WaTuUtils.showToast(context, object.getString("info"));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// The timeout path sets neither what nor obj, so the handler receives what 0 here.
				WaTuUtils.showToast(context, context.getResources().getString(R.string.net_timeout));
			}
		}
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}
	
	private void parse(JSONObject object) {
		JSONObject jObject;
		try {
			// Clearing comes first, so if getJSONArray below throws, a refresh leaves the list
			// empty.
			if (isClean) {
				MyAnswerAndQuestionBean.getInstance().getMyQuestionInfo().clear();
			}
			// Unlike the other list replies, "info" must be an actual JSON array; a string holding
			// one throws.
			JSONArray info = object.getJSONArray("info");
			for (int i = 0, length = info.length(); i < length; i++) {
				jObject = info.getJSONObject(i);
				MyQuestionListItemBean bean = new MyQuestionListItemBean();
				// A missing key leaves that field unset.
				if (jObject.has("id")) {
					bean.id = jObject.getString("id");
				}
				if (jObject.has("title")) {
					bean.title = jObject.getString("title");
				}
				if (jObject.has("img")) {
					bean.img = jObject.getString("img");
				}
				if (jObject.has("cuser")) {
					bean.cuser = jObject.getString("cuser");
				}
				if (jObject.has("type")) {
					bean.type = jObject.getString("type");
				}
				if (jObject.has("tag_str")) {
					bean.tagStr = jObject.getString("tag_str");
				}
				if (jObject.has("sort")) {
					bean.sort = jObject.getString("sort");
				}
				if (jObject.has("question_type")) {
					bean.questionType = jObject.getString("question_type");
				}
				if (jObject.has("question_num")) {
					bean.questionNum = jObject.getString("question_num");
				}
				if (jObject.has("question_status")) {
					bean.questionStatus = jObject.getString("question_status");
				}
				if (jObject.has("ctm")) {
					bean.ctm = jObject.getString("ctm");
				}
				if (jObject.has("cuser_img")) {
					bean.cuserImg = jObject.getString("cuser_img");
				}
				if (jObject.has("img_num")) {
					bean.imgNum = jObject.getString("img_num");
				}
				if (jObject.has("wt_num")) {
					bean.wtNum = jObject.getString("wt_num");
				}
				if (jObject.has("readnum")) {
					bean.readNum = jObject.getString("readnum");
				}
				if (jObject.has("likenum")) {
					bean.likeNum = jObject.getString("likenum");
				}
				// Items are appended in reply order and are not stored in the database.
				MyAnswerAndQuestionBean.getInstance().getMyQuestionInfo().add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
