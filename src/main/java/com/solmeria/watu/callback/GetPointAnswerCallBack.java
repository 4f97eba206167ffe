/*
 * Reads the answers for one point into the AnswerInfoBean singleton. doCallBack checks the reply
 * and chooses GET_POINT_ANSWER or GET_POINT_ANSWER_FAIL, parse runs before the message is sent,
 * and the handler then reads the singleton. isClean true empties the bean first; false appends to
 * the answers already held.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.AnswerInfoBean;
import com.solmeria.watu.bean.AnswerListItemBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPointAnswerCallBack extends CallBack {

	private Context context;
	private Handler handler;
	private boolean isClean;
	private Message msg;

	public GetPointAnswerCallBack(Context context, Handler handler,
			boolean isClean) {
		this.context = context;
		this.handler = handler;
		this.isClean = isClean;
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
						if ("1".equals(success)) {
							msg.what = Constants.HandlerNum.GET_POINT_ANSWER;
							parse(jsonObject);
						} else {
							msg.what = Constants.HandlerNum.GET_POINT_ANSWER_FAIL;
							// The server's "no data" text becomes the app's no_more string in both
							// the toast and msg.obj; any other failure text passes through
							// unchanged.
							if ("没有数据".equals(jsonObject.getString("info"))) {
								msg.obj = context.getString(R.string.no_more);
								WaTuUtils.showToast(context,
										context.getString(R.string.no_more));
							} else {
								msg.obj = jsonObject.getString("info");
								WaTuUtils.showToast(context,
										jsonObject.getString("info"));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// A null or empty map skips all of this and sends what 0.
				msg.what = Constants.HandlerNum.GET_POINT_ANSWER_FAIL;
				msg.obj = context.getResources().getString(R.string.net_timeout);
				WaTuUtils.showToast(context,
						context.getResources().getString(R.string.net_timeout));
			}
		}
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	private void parse(JSONObject jsonObject) {
		try {
			if (isClean) {
				// clean runs before is_answer and info are read, so on a fresh load a reply with
				// neither key leaves the bean empty.
				AnswerInfoBean.getInstance().clean();
			}
			if (jsonObject.has("is_answer")) {
				// getBoolean accepts a JSON boolean or the strings "true" and "false"; any other
				// value throws and skips the info list entirely.
				AnswerInfoBean.getInstance().setAnswer(
						jsonObject.getBoolean("is_answer"));
			}
			if (jsonObject.has("info")) {
				// info is parsed from its string form, so it may be a JSON array or a string
				// holding array text.
				JSONArray array = new JSONArray(jsonObject.getString("info"));
				int length = array.length();
				// A bad element stops the loop through the outer catch. Answers already added
				// stay, and the message still carries the success code.
				for (int i = 0; i < length; i++) {
					JSONObject object = array.getJSONObject(i);
					AnswerListItemBean answerListItemBean = new AnswerListItemBean();
					if (object.has("answer_id")) {
						answerListItemBean.answerId = object
								.getString("answer_id");
					}
					if (object.has("user_avatar")) {

						answerListItemBean.userAvatar = object
								.getString("user_avatar");
					}
					if (object.has("user_nick")) {

						answerListItemBean.userNick = object
								.getString("user_nick");
					}
					if (object.has("answer")) {

						answerListItemBean.answer = object.getString("answer");
					}
					if (object.has("status")) {

						answerListItemBean.status = object.getString("status");
					}
					if (object.has("ctm")) {

						answerListItemBean.ctm = object.getString("ctm");
					}
					if (object.has("user_id")) {

						answerListItemBean.userId = object.getString("user_id");
					}
					AnswerInfoBean.getInstance().getInfo()
							.add(answerListItemBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
