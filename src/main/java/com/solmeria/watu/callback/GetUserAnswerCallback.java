/*
 * Loads answer items into the getMyAnswerInfo list of the MyAnswerAndQuestionBean singleton and
 * signals a Handler. doCallBack checks the response; on "success" equal to "1" it sets USER_ANSWER
 * and calls parse. parse empties the shared list first when isClean is set, then appends one
 * MyAnswerListItemBean per element of the "info" array. Other codes and timeouts set
 * USER_ANSWER_FAIL and show a toast, and afterwards the message goes to the handler if one exists.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.MyAnswerAndQuestionBean;
import com.solmeria.watu.bean.MyAnswerListItemBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAnswerCallback extends CallBack {
	
	private Context context;
	
	private Handler handler;
	
	private Message msg;
	
	/**
	 * When true, parse empties the shared list before adding, so only this response's items
	 * remain. When false, new items are appended after the ones already stored.
	 */
	private boolean isClean;
	
	public GetUserAnswerCallback(Context context, Handler handler, boolean isClean) {
		
		this.context = context;
		this.handler = handler;
		this.isClean = isClean;
		this.msg = new Message();
		
	}

	@Override
	public void doCallBack(Map<String, Object> data) {
		
		if (null != data && !data.isEmpty()) {
			
			String strResponse = (String) data.get("content");
			
			if (null != strResponse && !strResponse.contains("timed out")) {
				
				try {
					
					JSONObject json = new JSONObject(strResponse);
					
					// Without a "success" key, what stays 0 and no toast appears, but the message
					// is still sent below.
					if (json.has("success")) {
						
						String code = json.getString("success");
						
						if ("1".equals(code)) {
							
							// Set before parse runs, and parse catches its own JSONException, so a
							// bad element still produces the success message with the items added
							// before it.
							msg.what = Constants.HandlerNum.USER_ANSWER;
							
							parse(json);
							
						} else {
							
							msg.what = Constants.HandlerNum.USER_ANSWER_FAIL;
			
							// This exact info text is replaced by the localized no_more string;
							// any other info text is shown as sent.
							if ("没有数据".equals(json.getString("info"))) {
								
								WaTuUtils.showToast(context, context.getString(R.string.no_more));
								
							} else {
								
								WaTuUtils.showToast(context, json.getString("info"));
								
							}
							
						}
						
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			} else {
				
				// Unlike a JSON parse error, which leaves what at 0, a null or timed-out body
				// reports failure explicitly.
				msg.what = Constants.HandlerNum.USER_ANSWER_FAIL;
				WaTuUtils.showToast(context, context.getResources().getString(R.string.net_timeout));
				
			}
			
		}
		
		if (null != handler) {
			
			handler.sendMessage(msg);
		}

	}
	
	/**
	 * Clears only on the success path, so a failed request leaves the old list untouched. Each
	 * element's fields are copied only for keys that are present, so absent keys keep the bean's
	 * defaults. For example, with isClean false, 10 stored items and a 5-element array, the list
	 * ends with 15 items.
	 */
	private void parse(JSONObject json) {
		
		try {
			
			if (isClean) {
				
				MyAnswerAndQuestionBean.getInstance().getMyAnswerInfo().clear();
			}
			
			if (json.has("info")) {
				
				JSONArray jsonArray = json.getJSONArray("info");
				
				int length = jsonArray.length();
				
				// If the element at index 2 of 5 is not an object, getJSONObject throws: items 0
				// and 1 stay in the list and the rest are skipped.
				for (int i = 0; i < length; i++) {
					
					JSONObject infoJson = jsonArray.getJSONObject(i);
					
					MyAnswerListItemBean myAnswerListItemBean = new MyAnswerListItemBean();
					
					if (infoJson.has("id")) {
						
						myAnswerListItemBean.id = infoJson.getString("id");
					}
					
					if (infoJson.has("title")) {
						
						myAnswerListItemBean.title = infoJson.getString("title");
					}
					
					if (infoJson.has("img")) {
						
						myAnswerListItemBean.img = infoJson.getString("img");
					}
					
					if (infoJson.has("cuser")) {
						
						myAnswerListItemBean.cuser = infoJson.getString("cuser");
					}
					
					if (infoJson.has("type")) {
						
						myAnswerListItemBean.type = infoJson.getString("type");
					}
					
					if (infoJson.has("tag_str")) {
						
						myAnswerListItemBean.tagStr = infoJson.getString("tag_str");
					}
					
					if (infoJson.has("sort")) {
						
						myAnswerListItemBean.sort = infoJson.getString("sort");
					}
					
					if (infoJson.has("question_type")) {
						
						myAnswerListItemBean.questionType = infoJson.getString("question_type");
					}
					
					if (infoJson.has("question_num")) {
						
						myAnswerListItemBean.questionNum = infoJson.getString("question_num");
					}
					
					if (infoJson.has("question_status")) {
						
						myAnswerListItemBean.questionStatus = infoJson.getString("question_status");
					}
					
					if (infoJson.has("ctm")) {
						
						myAnswerListItemBean.ctm = infoJson.getString("ctm");
					}
					
					if (infoJson.has("cuser_img")) {
						
						myAnswerListItemBean.cuserImg = infoJson.getString("cuser_img");
					}
					
					if (infoJson.has("img_num")) {
						
						myAnswerListItemBean.imgNum = infoJson.getString("img_num");
					}
					
					if (infoJson.has("wt_num")) {
						
						myAnswerListItemBean.wtNum = infoJson.getString("wt_num");
					}
					
					if (infoJson.has("readnum")) {
						
						myAnswerListItemBean.readNum = infoJson.getString("readnum");
					}
					
					if (infoJson.has("likenum")) {
						
						myAnswerListItemBean.likeNum = infoJson.getString("likenum");
					}
					
					
					// Added only after all present fields are copied, so an exception part-way
					// through an element keeps that bean out of the list.
					MyAnswerAndQuestionBean.getInstance().getMyAnswerInfo().add(myAnswerListItemBean);
					
				}
				
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
	}

}
