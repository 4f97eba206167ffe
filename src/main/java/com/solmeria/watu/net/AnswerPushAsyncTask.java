/*
 * Posts an answer-push request for one user id and passes the response map to the CallBack that
 * was given as the first execute argument.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class AnswerPushAsyncTask extends HttpAsyncTask {
	private Context mContext;
	private String userid;

	public AnswerPushAsyncTask(Context context, String userid) {
		super(context);
		mContext = context;
		this.userid = userid;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		// The callback is stored before the request runs so onPostExecute can reach it.
		objCallBack = (CallBack) params[0];
		httpRequest.addParams("userid", userid);
		return httpRequest.doPostRequest("https://app.service.example/answerpush");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}

}
