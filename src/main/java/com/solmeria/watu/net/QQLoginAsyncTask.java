/*
 * Posts a QQ access token and open id to the login endpoint and returns the response map through
 * the callback. The task must be started with a CallBack as its first argument, which
 * doInBackground casts and stores before posting; onPostExecute then passes the result to
 * doCallback.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

/**
 * qq帐号登录异步操作
 */
public class QQLoginAsyncTask extends HttpAsyncTask{
	
	private Context mContext;
	private String accessToken;
	private String QQOpenId;
	
	public QQLoginAsyncTask(Context context, String accessToken, 
			String QQOpenId) {
		super(context);
		mContext = context;
		this.accessToken = accessToken;
		this.QQOpenId = QQOpenId;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		objCallBack = (CallBack) params[0];
		
		httpRequest.addParams("access_token", accessToken);
		httpRequest.addParams("qq_openid", QQOpenId);

		return httpRequest.doPostRequest("https://api.quizapp.example/qqlogin");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>)result);
	}

}
