/*
 * Handles the response to an avatar update for the logged-in user. The new avatar string goes into
 * the LoginUserBean singleton and then into the local SQLite database through SQLiteDBManager,
 * keyed by the user id held in that same bean. A non-"1" code toasts the server's "info" text, and
 * a null or timed-out body toasts the timeout string.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.db.SQLiteDBManager;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On success "1" sets what 3, stores the returned avatar in LoginUserBean and writes it to the
 * local database for the logged-in user id; otherwise what stays 0.
 */
public class GetUseravatarCallBack extends CallBack {
	
	private Context context;
	
	private Handler handler;
	
	private Message msg;
	
	public GetUseravatarCallBack(Context context, Handler handler) {
		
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
							
							msg.what = Constants.HandlerNum.MAIN_GET_USERAVATAR;
							
							// Without an "avatar" key the handler still gets what 3, while neither
							// the bean nor the database changes.
							if (json.has("avatar")) {
								
								// The bean is written first and then read back for the database
								// update, so the in-memory value and the stored one match.
								LoginUserBean.getInstatnce().setUseravatar(
										json.getString("avatar"));
								
								SQLiteDBManager sqLiteDBManager = 
										new SQLiteDBManager(context);
								
								sqLiteDBManager.updataUseravatar(
										LoginUserBean.getInstatnce().getUserid(), 
										LoginUserBean.getInstatnce().getUseravatar());
								
							}
							
						} else {
							
							WaTuUtils.showToast(context, 
									json.getString("info"));
							
						}
						
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			} else {
				
				WaTuUtils.showToast(context, context.getResources().getString(R.string.net_timeout));
				
			}
			
		}
		
		// Reached on every call, including empty data and parse errors. A timeout and a server
		// error both leave what at its initial value, so the handler cannot tell them apart.
		if (null != handler) {
			
			handler.sendMessage(msg);
		}

	}

}
