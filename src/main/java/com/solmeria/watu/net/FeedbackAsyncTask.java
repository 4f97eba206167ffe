/*
 * Sends the user's feedback text as the "con" parameter and passes the response map to the
 * CallBack that was given to execute.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class FeedbackAsyncTask extends HttpAsyncTask {
	private Context mContext;
	private String mContent;

	public FeedbackAsyncTask(Context context, String content) {
		super(context);
		mContext = context;
		mContent = content;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		// The first execute argument must be a CallBack; it is stored for doCallback in
		// onPostExecute.
		objCallBack = (CallBack) params[0];
		httpRequest.addParams("con", mContent);
		return httpRequest.doPostRequest("http://app.service.example/feedback");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}
}
