/*
 * Handles a search response the same way as NSearchSingleCallBack. A success flag of 1 sends
 * SEARCH_SPECIAL_SUCCESS after parse appends one MainSpecialListItenmBean per element of info to
 * the MainSpecialListBean singleton's search list. Any other flag, or a timeout, sends
 * SEARCH_SPECIAL_FAIL with text in obj. With isClean set, the list is emptied before the response
 * is checked, so even a failed first page leaves it empty.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.MainSpecialListBean;
import com.solmeria.watu.bean.MainSpecialListItenmBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.CallBack;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NSearchSpecialCallBack extends CallBack{
	private Context context;
	private Handler handler;
	private Message msg;
	/**
	 * True replaces earlier results; false appends this page to them.
	 */
	private boolean isClean;
	public NSearchSpecialCallBack(Context context,Handler handler,boolean isClean){
		this.context=context;
		this.handler=handler;
		this.isClean=isClean;
		msg=new Message();
	}
	@Override
	public void doCallBack(Map<String, Object> map) {
		if (map!=null&&!map.isEmpty()) {
			if (isClean) {
				MainSpecialListBean.getInstance().getMainSearchSpecialList().clear();
			}
			String strResponse=(String) map.get("content");
			if (strResponse!=null&&!strResponse.contains("timed out")) {
				try {
					JSONObject json=new JSONObject(strResponse);
				if (json.has("success")) {
					String success=json.getString("success");
					if ("1".equals(success)) {
						msg.what=Constants.Handler.SEARCH_SPECIAL_SUCCESS;
						// info is read as text and parsed again, so it may be a nested array or a
						// string holding one.
						JSONArray jsonArray=new JSONArray(json.getString("info"));
						parse(jsonArray);
					}else {
						msg.what=Constants.Handler.SEARCH_SPECIAL_FAIL;
						// Only this fixed info text is swapped for the localized no_more string;
						// any other text goes to obj as sent.
						if ("没有数据".equals(json.getString("info"))) {
							msg.obj=context.getString(R.string.no_more);
						}else{
							msg.obj=json.getString("info");
						}
					}
				}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}else {
				msg.what=Constants.Handler.SEARCH_SPECIAL_FAIL;
				msg.obj=context.getResources().getString(R.string.net_timeout);
			}
		}
		if (handler!=null) {
			handler.sendMessage(msg);
		}
	}
	private void parse(JSONArray jsonArray) {
		try {
			// A JSONException stops the loop: items already added stay in the list, and the rest
			// are dropped.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json=jsonArray.getJSONObject(i);
				MainSpecialListItenmBean bean=new MainSpecialListItenmBean();
				if (json.has("id")) {
					bean.setId(json.getString("id"));
				}
				if (json.has("title")) {
					bean.setTitle(json.getString("title"));
				}
				if (json.has("img")) {
					bean.setImgUrl(json.getString("img"));
				}
				if (json.has("likenum")) {
					bean.setLikeNum(json.getString("likenum"));
				}
				if (json.has("com_total")) {
					bean.setComTotal(json.getString("com_total"));
				}
				if (json.has("ctm")) {
					bean.setCtm(json.getString("ctm"));
				}
				if (json.has("img_num")) {
					bean.setImgNum(json.getString("img_num"));
				}
				MainSpecialListBean.getInstance().getMainSearchSpecialList().add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
