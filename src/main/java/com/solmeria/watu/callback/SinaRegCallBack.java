/*
 * Processes the reply to a Sina Weibo registration. On success it copies the token and profile
 * fields into the LoginUserBean singleton, stores that user through SQLiteDBManager and flags
 * SINA_REG_SUCCESS to the Handler. Otherwise it shows the server text or a timeout string as a
 * toast.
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
import com.solmeria.watu.util.LogUtil;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaRegCallBack extends CallBack{
	
	private Context context;
	
	private Handler handler;
	
	/**
	 * Only the success path sets what; on other paths the message is still sent with its defaults.
	 */
	private Message msg;
	
	public SinaRegCallBack(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
		msg = new Message();
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		//有数据返回
		if(map!=null && !map.isEmpty()){
			
		String strResponse = (String)map.get("content");
		
		//响应中含有token，不记录内容
		LogUtil.e("", "sina reg : " + (strResponse != null ? strResponse.length() : 0));
		//请求成功
		if(strResponse!=null && !strResponse.contains("timed out")){
			try {
				JSONObject json = new JSONObject(strResponse);

				if(json.has("success")){
					String success = json.getString("success");
				
					if("1".equals(success)){
						msg.what = Constants.HandlerNum.SINA_REG_SUCCESS;
						parse(json);
					}else{
						// A failure response that lacks info makes getString throw, and the
						// exception is only printed.
						WaTuUtils.showToast(context, json.getString("info"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else{
			WaTuUtils.showToast(context, context.getResources().getString(R.string.net_timeout));
		}
	}
		// Sent for every call, including a null or empty map.
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 
	 * @Title: parse 
	 * @description 解析注册返回的数据
	 * @param json
	 */
	private void parse(JSONObject json){
		try {
			//token
			if(json.has("token")){
				LoginUserBean.getInstatnce().setToken(json.getString("token"));
			}
			//userid
			if(json.has("userid")){
				LoginUserBean.getInstatnce().setUserid(json.getString("userid"));
			}
			//usermail
			if(json.has("usermail")){
				LoginUserBean.getInstatnce().setUsermail(json.getString("usermail"));
			}
			//useravatar
			if(json.has("useravatar")){
				LoginUserBean.getInstatnce().setUseravatar(json.getString("useravatar"));
			}
			//username
			if(json.has("username")){
				LoginUserBean.getInstatnce().setUsername(json.getString("username"));
			}
			//存储用户信息
			SQLiteDBManager sqLiteDBManager = new SQLiteDBManager(context);
			// Written after all fields present in the response are set; absent fields keep the
			// values the singleton already held.
			sqLiteDBManager.addUser(LoginUserBean.getInstatnce());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
