/*
 * Handles the server's reply to a Sina Weibo login and sends it down one of two paths. A success
 * that carries info is a first login, and its name and avatar go into the SinaInfoBean singleton.
 * A success without info fills the LoginUserBean singleton and saves it to SQLite. Failures and
 * timeouts are shown as toasts instead of being put into the message. The Handler gets the message
 * after every call, so it must treat what 0 as no result.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.SinaInfoBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.db.SQLiteDBManager;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.LogUtil;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: SinaLoginCallBack
 * @description 新浪微博登录
 */
public class SinaLoginCallBack extends CallBack{
	
	private Context context;
	
	private Handler handler;
	
	/**
	 * Filled only on the two success paths; on any other path it is sent with its default fields.
	 */
	private Message msg;

	public SinaLoginCallBack(Context context,Handler handler){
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
			LogUtil.e("", "sina login : " + (strResponse != null ? strResponse.length() : 0));
			//请求成功
			if(strResponse!=null && !strResponse.contains("timed out")){
				try {
					JSONObject json = new JSONObject(strResponse);

					if(json.has("success")){
						String success = json.getString("success");
					
						// The presence of info, not a separate flag, separates a first-time login
						// (SINA_LOGIN_FIRST_SUCCESS) from a returning login
						// (SINA_LOGIN_OTHER_SUCCESS).
						if("1".equals(success) && json.has("info")){
							msg.what = Constants.HandlerNum.SINA_LOGIN_FIRST_SUCCESS;
							parseFirstInfo(json);
						}else if("1".equals(success) && !json.has("info")){
							msg.what = Constants.HandlerNum.SINA_LOGIN_OTHER_SUCCESS;
							parseOtherInfo(json);
						}else{
							// Any success value other than 1 shows the server's info text; if info
							// is missing, getString throws and the exception is only printed
							// below.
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
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 
	 * @Title: parseFirstInfo 
	 * @description 第一次微博登录
	 * @param json
	 */
	private void parseFirstInfo(JSONObject json){
		try {
			// info is read as text and re-parsed, so it may be an object or a string holding
			// object text.
			JSONObject infoJson = new JSONObject(json.getString("info"));
			
			if(infoJson.has("name")){
				SinaInfoBean.getInstance().setSinaName(infoJson.getString("name"));
			}
			
			if(infoJson.has("avatar")){
				SinaInfoBean.getInstance().setSinaAvatar(infoJson.getString("avatar"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @Title: parseOtherInfo 
	 * @description 不是第一次微博登录
	 * @param json
	 */
	private void parseOtherInfo(JSONObject json){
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
			// The singleton is stored after every field present in the response is copied; fields
			// absent from the response keep whatever the singleton held before.
			sqLiteDBManager.addUser(LoginUserBean.getInstatnce());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
