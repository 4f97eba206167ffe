/*
 * Posts a Sina user id and token to the login endpoint under the names sina_userid and sina_token.
 * doInBackground takes the CallBack from the first execute argument and returns the response map,
 * which onPostExecute passes to doCallback.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

/**
 * sina帐号登录异步操作
 */
public class SinaLoginAsyncTask extends HttpAsyncTask{
	
	private Context mContext;
	private String sinaUserid;
	private String sinaToken;
	
	public SinaLoginAsyncTask(Context context, String sinaUserid, 
			String sinaToken) {
		super(context);
		mContext = context;
		this.sinaUserid = sinaUserid;
		this.sinaToken = sinaToken;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		objCallBack = (CallBack) params[0];
		
		httpRequest.addParams("sina_userid", sinaUserid);
		httpRequest.addParams("sina_token", sinaToken);

		return httpRequest.doPostRequest("https://api.quizapp.example/sinalogin");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>)result);
	}

}
