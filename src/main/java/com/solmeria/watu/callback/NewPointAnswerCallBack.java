/*
 * Loads a list of answers into the NewAnswerInfoBean singleton and reports through a Handler. On a
 * success flag of 1, parse may clear the singleton, then stores the is_answer flag, splits the
 * answers in info between the adopt list and the regular list by status, and records answer_num.
 * On a failure flag or a timeout, the same text is shown as a toast and put in obj with
 * NEW_POINT_ANSWER_FAIL.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.AnswerListItemBean;
import com.solmeria.watu.bean.NewAnswerInfoBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPointAnswerCallBack extends CallBack{
	private Context context;
	private Handler handler;
	private Message msg;
	/**
	 * Checked inside parse, so the clear happens only on a successful response, and a failed load
	 * keeps the answers already held.
	 */
	private boolean isClean;
	public NewPointAnswerCallBack(Context context,Handler handler,boolean isClean){
		this.context=context;
		this.handler=handler;
		this.isClean=isClean;
		msg=new Message();
	}
	@Override
	public void doCallBack(Map<String, Object> map) {
		if (map!=null&&!map.isEmpty()) {
			String strResponse=(String) map.get("content");
			if (strResponse!=null&&!strResponse.contains("timed out")) {
				try {
					JSONObject json=new JSONObject(strResponse);
				if (json.has("success")) {
					String success=json.getString("success");
					if ("1".equals(success)) {
						msg.what=Constants.HandlerNum.NEW_POINT_ANSWER_SUCCESS;
						parse(json);
					}else {
						msg.what=Constants.HandlerNum.NEW_POINT_ANSWER_FAIL;
						if ("没有数据".equals(json.getString("info"))) {
							msg.obj=context.getString(R.string.no_more);
							WaTuUtils.showToast(context, context.getString(R.string.no_more));
						}else{
							msg.obj=json.getString("info");
							WaTuUtils.showToast(context, json.getString("info"));
						}
					}
				}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}else {
				// Timeout and null content both end here; the toast shows at once and the handler
				// gets the same text.
				msg.what=Constants.HandlerNum.NEW_POINT_ANSWER_FAIL;
				msg.obj=context.getResources().getString(R.string.net_timeout);
				WaTuUtils.showToast(context, context.getResources().getString(R.string.net_timeout));
			}
		}
		if (handler!=null) {
			handler.sendMessage(msg);
		}
	}
	private void parse(JSONObject json) {
		try {
			if (isClean) {
				NewAnswerInfoBean.getInstance().clean();
			}
			if (json.has("is_answer")) {
				// getBoolean also accepts the strings true and false; any other value throws,
				// which skips the answers and the count below.
				NewAnswerInfoBean.getInstance().setAnswer(json.getBoolean("is_answer"));
			}
			if (json.has("info")) {
				JSONArray jsonArray=new JSONArray(json.getString("info"));
				int length=jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					AnswerListItemBean bean=new AnswerListItemBean();
					if (jsonObject.has("answer_id")) {
						bean.answerId=jsonObject.getString("answer_id");
					}
					if (jsonObject.has("user_avatar")) {
						bean.userAvatar=jsonObject.getString("user_avatar");
					}
					if (jsonObject.has("user_nick")) {
						bean.userNick=jsonObject.getString("user_nick");
					}
					if (jsonObject.has("answer")) {
						bean.answer=jsonObject.getString("answer");
					}
					if (jsonObject.has("status")) {
						bean.status=jsonObject.getString("status");
					}
					if (jsonObject.has("ctm")) {
						bean.ctm=jsonObject.getString("ctm");
					}
					if (jsonObject.has("user_id")) {
						bean.userId=jsonObject.getString("user_id");
					}
					if (jsonObject.has("answer_img")) {
						bean.answerImg=jsonObject.getString("answer_img");
					}
					if (jsonObject.has("small_img")) {
						bean.smallImg=jsonObject.getString("small_img");
					}
					if (jsonObject.has("agree_num")) {
						bean.agreeNum=jsonObject.getString("agree_num");
					}		
					// Only status 1 goes to the adopt list; any other value goes to the regular
					// list, so each answer lands in exactly one of the two.
					if (bean.status.equals("1")) {// 0=默认   1=已采纳
						NewAnswerInfoBean.getInstance().getAdoptInfo().add(bean);
					}else{
						NewAnswerInfoBean.getInstance().getInfo().add(bean);
					}
				}
			}
			// Read after the answers, so a JSONException in the list means the count is not
			// updated from this response.
			if (json.has("answer_num")) {
				NewAnswerInfoBean.getInstance().setAnswerNum(json.getString("answer_num"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
