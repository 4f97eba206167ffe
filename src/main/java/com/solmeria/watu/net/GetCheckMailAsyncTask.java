/*
 * Posts a mail-check request for one mail address and passes the response map to the CallBack that
 * was given to execute.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class GetCheckMailAsyncTask extends HttpAsyncTask {
	private Context context;
	private String usermail;

	public GetCheckMailAsyncTask(Context context, String usermail) {
		super(context);
		this.context = context;
		this.usermail = usermail;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(context);
		// The callback is taken from the first execute argument and kept for doCallback on the
		// main thread.
		objCallBack = (CallBack) params[0];

		httpRequest.addParams("usermail", usermail);

		return httpRequest.doPostRequest("http://app.service.example/checkmail");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}
}
