/*
 * Fetches a URL string from the server and stores it in the SearchInfoBean singleton. On "success"
 * equal to "1", the message gets LITEDB_SUCCESS and the "info" value becomes the bean's URL.
 * Another code, or a null or timed-out body, gives LITEDB_FAIL. The raw response is logged before
 * any check, and no toast is ever shown.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.bean.SearchInfoBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LitedbCallBack extends CallBack {
	
	private Context context;
	private Handler handler;
	private Message msg;
	
	public LitedbCallBack (Context context, Handler handler) {
		
		this.context = context;
		this.handler = handler;
		this.msg = new Message();
	}

	@Override
	public void doCallBack(Map<String, Object> data) {
		
		if (null != data && !data.isEmpty()) {
			
			String strResponse = (String) data.get("content");
			// Logged before the null check, so a null content is written to the log as the text
			// null.
			LogUtil.e("", "数据库 ： " + strResponse);
			
			if (null != strResponse && !strResponse.contains("timed out")) {
				
				try {
					
					JSONObject json = new JSONObject(strResponse);
					
					if (json.has("success")) {
						
						String code = json.getString("success");
						
						if ("1".equals(code)) {
							
							msg.what = Constants.HandlerNum.LITEDB_SUCCESS;
							
							// A success without "info" still reports LITEDB_SUCCESS while the bean
							// keeps whatever URL it held before.
							if (json.has("info")) {
								
								SearchInfoBean.getInstance().setUrl(
										json.getString("info"));
								
							}
							
						} else {
							
							msg.what = Constants.HandlerNum.LITEDB_FAIL;
							
						}
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} else {
				
				msg.what = Constants.HandlerNum.LITEDB_FAIL;
				
			}
			
		}
		
		if (null != handler) {
			
			handler.sendMessage(msg);
			
		}

	}

}
