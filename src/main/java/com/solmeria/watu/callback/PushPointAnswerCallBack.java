/*
 * Reports the result of posting an answer. The server's info text is toasted whether the success
 * flag is 1 or not, and only a flag of 1 sets PUSH_POINT_ANSWER. The message goes to the handler
 * on every path, so any other outcome, including a timeout, a missing flag or an empty map,
 * arrives with what 0.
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

public class PushPointAnswerCallBack extends CallBack{
	private Context context;
	private Handler handler;
	private Message msg;
	public PushPointAnswerCallBack(Context context,Handler handler){
		this.context=context;
		this.handler=handler;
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
						msg.what=Constants.HandlerNum.PUSH_POINT_ANSWER;
						WaTuUtils.showToast(context, json.getString("info"));
					}else {
						WaTuUtils.showToast(context, json.getString("info"));
					}
				}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}else {
				// Covers a null content as well as any text holding timed out.
				WaTuUtils.showToast(context, context.getResources().getString(R.string.net_timeout));
			}
		}
		if (handler!=null) {
			handler.sendMessage(msg);
		}
	}


}
