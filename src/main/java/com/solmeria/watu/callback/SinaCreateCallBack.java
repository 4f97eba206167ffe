/*
 * Parses a response and reads its success flag, but neither outcome changes any state or notifies
 * a Handler.
 */
package com.solmeria.watu.callback;

import com.solmeria.watu.net.CallBack;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: SinaCreateCallBack
 * @description 新浪微博回调
 */
public class SinaCreateCallBack extends CallBack{
	
	public SinaCreateCallBack(){
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		//有数据返回
		if(map!=null && !map.isEmpty()){
			
			// A null content entry, or text containing "timed out", is ignored without any
			// feedback.
			String strResponse = (String)map.get("content");
			
			//请求成功
			if(strResponse!=null && !strResponse.contains("timed out")){
				try {
					JSONObject json = new JSONObject(strResponse);

					if(json.has("success")){
						String success = json.getString("success");
					
						if("1".equals(success)){
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
}
