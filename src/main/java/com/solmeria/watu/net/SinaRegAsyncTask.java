/*
 * Posts a Sina user id, token and display name to the registration endpoint, the same as
 * SinaLoginAsyncTask plus the sina_name field. The CallBack must be the first execute argument;
 * the response map reaches it through doCallback once onPostExecute runs.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

/**
 * sina帐号注册
 */
public class SinaRegAsyncTask extends HttpAsyncTask{
	
	private Context mContext;
	private String sinaUserid;
	private String sinaToken;
	private String sinaName;
	
	public SinaRegAsyncTask(Context context, String sinaUserid, 
			String sinaToken,String sinaName) {
		super(context);
		mContext = context;
		this.sinaUserid = sinaUserid;
		this.sinaToken = sinaToken;
		this.sinaName = sinaName;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		objCallBack = (CallBack) params[0];
		
		httpRequest.addParams("sina_userid", sinaUserid);
		httpRequest.addParams("sina_token", sinaToken);
		httpRequest.addParams("sina_name", sinaName);

		return httpRequest.doPostRequest("https://api.quizapp.example/sinareg");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>)result);
	}

}
