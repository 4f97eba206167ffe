/*
 * Sends source, access_token, screen_name and rip to the Weibo API instead of the app's own
 * server, so the map passed to doCallback is that external service's reply. The CallBack is read
 * from the first execute argument before the request is built, and all four values are fixed at
 * construction.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

/**
 * 调用新浪接口 friendships/create
 */
public class SinaCreateAsyncTask extends HttpAsyncTask{
	
	private String source;
	private String access_token;
	private String screen_name;
	private String rip;
	private Context mContext;

	public SinaCreateAsyncTask(Context context, String source, String access_token, 
			String screen_name,String rip) {
		super(context);
		this.mContext = context;
		this.source = source;
		this.access_token = access_token;
		this.screen_name = screen_name;
		this.rip = rip;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		objCallBack = (CallBack) params[0];
		
		httpRequest.addParams("source", source);
		httpRequest.addParams("access_token", access_token);
		httpRequest.addParams("screen_name", screen_name);
		httpRequest.addParams("rip", rip);

		return httpRequest.doPostRequest("https://api.weibo.com/2/friendships/create.json");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>)result);
	}

}
