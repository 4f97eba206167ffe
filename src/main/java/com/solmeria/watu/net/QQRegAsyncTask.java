/*
 * Posts a QQ access token, open id, display name and image value to the registration endpoint. All
 * four values are fixed at construction. doInBackground reads the CallBack from the first execute
 * argument, sends the four values as form parameters and returns the response map, which
 * onPostExecute forwards to doCallback.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

/**
 * qq帐号注册
 */
public class QQRegAsyncTask extends HttpAsyncTask{
	
	private Context mContext;
	private String accessToken;
	private String QQOpenId;
	private String QQName;
	private String QQImage;
	
	public QQRegAsyncTask(Context context, String accessToken, 
			String QQOpenId, String QQName,String QQImage) {
		super(context);
		mContext = context;
		this.accessToken = accessToken;
		this.QQOpenId = QQOpenId;
		this.QQName = QQName;
		this.QQImage = QQImage;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		objCallBack = (CallBack) params[0];
		
		httpRequest.addParams("access_token", accessToken);
		httpRequest.addParams("qq_openid", QQOpenId);
		httpRequest.addParams("qq_name", QQName);
		httpRequest.addParams("qq_image", QQImage);

		return httpRequest.doPostRequest("https://api.quizapp.example/qqreg");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>)result);
	}

}
