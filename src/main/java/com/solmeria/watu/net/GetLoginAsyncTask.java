/*
 * Posts a login request with the mail address and password and passes the response map to the
 * CallBack that was given to execute.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class GetLoginAsyncTask extends HttpAsyncTask {
	private Context context;
	private String usermail;
	private String pwd;

	public GetLoginAsyncTask(Context context, String usermail, String pwd) {
		super(context);
		this.context = context;
		this.usermail = usermail;
		this.pwd = pwd;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(context);
		// The first execute argument must be a CallBack; doCallback uses it on the main thread
		// once the response arrives.
		objCallBack = (CallBack) params[0];

		httpRequest.addParams("usermail", usermail);
		httpRequest.addParams("pwd", pwd);

		return httpRequest.doPostRequest("https://app.service.example/login");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}
}
