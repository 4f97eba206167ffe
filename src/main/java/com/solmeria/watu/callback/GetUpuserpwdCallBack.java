/*
 * Reports a request's outcome to a Handler through a single Message. On "success" equal to "1",
 * only arg1 is set, to the HTTP success constant. Any other code toasts the server's "info" text,
 * and a null or timed-out body toasts the network-timeout string. The message is sent whenever a
 * handler was given, so the receiver must treat any arg1 other than the success constant as
 * failure.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUpuserpwdCallBack extends CallBack {
	
	private Context context;
	private Handler handler;
	/**
	 * Built once in the constructor, so all its fields start at zero and only the success branch
	 * changes arg1.
	 */
	private Message msg;
	
	public GetUpuserpwdCallBack(Context context, Handler handler) {
		
		this.context = context;
		this.handler = handler;
		this.msg = new Message();
		
	}

	@Override
	public void doCallBack(Map<String, Object> data) {
		
		if (null != data && !data.isEmpty()) {
			
			String strResponse = (String) data.get("content");
			
			if (null != strResponse && !strResponse.contains("timed out")) {
				
				try {
					
					JSONObject json = new JSONObject(strResponse);
					
					if (json.has("success")) {
						
						String code = json.getString("success");
						
						if ("1".equals(code)) {
							
							msg.arg1 = Constants.HttpNum.HTTP_SUCCESS;
							
						} else {
			
							WaTuUtils.showToast(context, json.getString("info"));
						}
						
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			} else {
				
				WaTuUtils.showToast(context, context.getResources().getString(R.string.net_timeout));
				
			}
			
		}
		
		// Also runs when data is null or empty, so the handler hears about every call, in that
		// case with an untouched message.
		if (null != handler) {
			
			handler.sendMessage(msg);
		}

	}

}
