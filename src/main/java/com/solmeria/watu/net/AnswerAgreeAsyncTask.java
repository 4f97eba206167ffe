/*
 * Posts an agree request for one answer id and passes the response map to the CallBack that was
 * given to execute.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class AnswerAgreeAsyncTask extends HttpAsyncTask {
	private Context mContext;
	private String answerId;

	public AnswerAgreeAsyncTask(Context context, String answerId) {
		super(context);
		mContext = context;
		this.answerId = answerId;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		// The callback is taken from the first execute argument and kept for doCallback in
		// onPostExecute.
		objCallBack = (CallBack) params[0];
		httpRequest.addParams("answer_id", answerId);
		return httpRequest.doPostRequest("http://app.service.example/answeragree");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}
}
