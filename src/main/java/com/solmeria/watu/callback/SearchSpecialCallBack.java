/*
 * Parses an album search response into MainSpecialListItenmBean entries on the shared
 * MainSpecialListBean search list and reports success or an error text to a Handler. Whether old
 * results are cleared depends on the XListView's refresh state, not on a constructor flag. Each
 * call ends by sending the message and handing the list view to WaTuUtils.onReset.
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
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: SearchSpecialCallBack
 * @description 专辑搜索
 */
public class SearchSpecialCallBack extends CallBack{
	
	private Context context;
	
	private Handler handler;
	
	private XListView xListView;
	
	/**
	 * One Message per instance; doCallBack fills it and sends it.
	 */
	private Message msg;
	
	public SearchSpecialCallBack(Context context,Handler handler,XListView xListView){
		this.context = context;
		this.handler = handler;
		this.xListView = xListView;
		msg = new Message();
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		//有数据返回
		if(map!=null && !map.isEmpty()){
			
			// xListView is dereferenced here, so it must be non-null whenever the map has data; a
			// refresh clears the list even if the response then fails.
			if(xListView.getRefreshState()){
				MainSpecialListBean.getInstance().getMainSearchSpecialList().clear();
			}
			
			// Null content, or text containing "timed out", is reported with the net_timeout
			// string.
			String strResponse = (String)map.get("content");
			
			//请求成功
			if(strResponse!=null && !strResponse.contains("timed out")){
				try {
					JSONObject json = new JSONObject(strResponse);

					if(json.has("success")){
						String success = json.getString("success");
					
						if("1".equals(success)){
							msg.what = Constants.HandlerNum.MAIN_SEARCH_SPECIAL;
							JSONArray jsonArray = new JSONArray(json.getString("info"));
							parse(jsonArray);
						}else{
							msg.what = Constants.HandlerNum.MAIN_SEARCH_SPECIAL_EXCEPTION;
							// A single fixed server text maps to the no_more resource; any other
							// text is passed through.
							if("\u6ca1\u6709\u6570\u636e".equals(json.getString("info"))){
								msg.obj = context.getString(R.string.no_more);
							}else{
								msg.obj = json.getString("info");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else{
				msg.what = Constants.HandlerNum.MAIN_SEARCH_SPECIAL_EXCEPTION;
				msg.obj = context.getResources().getString(R.string.net_timeout);
			}
		}
		// Sent on every path; with a null or empty map or no success key, what stays 0.
		if(handler!=null){
			handler.sendMessage(msg);
		}
		//刷新、加载更多
		new WaTuUtils().onReset(xListView);
	}
	
	/**
	 * 
	 * @Title: parse 
	 * @description 解析搜索专辑
	 * @param jsonArray
	 */
	private void parse(JSONArray jsonArray){
		// A JSONException in one entry stops the loop, keeping the entries already added and
		// dropping the rest.
		try {
			
			for (int i = 0; i < jsonArray.length(); i++) {
				
				JSONObject json = jsonArray.getJSONObject(i);
				
				MainSpecialListItenmBean bean = new MainSpecialListItenmBean();
				
				//专辑id
				if(json.has("id")){
					bean.setId(json.getString("id"));
				}
				
				//专辑标题
				if(json.has("title")){
					bean.setTitle(json.getString("title"));
				}
				
				//专辑单图
				if(json.has("img")){
					bean.setImgUrl(json.getString("img"));
				}
				
				//专辑喜欢数
				if(json.has("likenum")){
					bean.setLikeNum(json.getString("likenum"));
				}
				
				//专辑评论数
				if(json.has("com_total")){
					bean.setComTotal(json.getString("com_total"));
				}
				
				//专辑创建时间
				if(json.has("ctm")){
					bean.setCtm(json.getString("ctm"));
				}
				
				//专辑图片数目
				if(json.has("img_num")){
					bean.setImgNum(json.getString("img_num"));
				}
				
				// Appended in server order with no duplicate check.
				MainSpecialListBean.getInstance().getMainSearchSpecialList().add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
