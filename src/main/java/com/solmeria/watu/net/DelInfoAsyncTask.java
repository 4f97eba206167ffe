/*
 * Posts a delete request for one info id, with the user id and token, and passes the response map
 * to the CallBack given to execute.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class DelInfoAsyncTask extends HttpAsyncTask {
	private Context context;
	private String infoid;
	private String userid;
	private String token;

	public DelInfoAsyncTask(Context context, String infoid, String userid, String token) {
		super(context);
		// The context passed to the superclass is also kept here, because HttpUtil is built with
		// it on the background thread.
		this.context = context;
		this.infoid = infoid;
		this.token = token;
		this.userid = userid;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(context);
		// The callback is taken from the first execute argument and kept for doCallback after the
		// request.
		objCallBack = (CallBack) params[0];

		httpRequest.addParams("infoid", infoid);
		httpRequest.addParams("token", token);
		httpRequest.addParams("userid", userid);

		return httpRequest.doPostRequest("https://app.service.example/delinfo");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}

}
