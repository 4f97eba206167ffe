/*
 * Posts a single id parameter over plain HTTP through HttpUtil.doPostRequest in the background and
 * passes the result map to the CallBack given as the first execute argument.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class PushAsyncTask extends HttpAsyncTask {

	private Context mContext = null;
	private String mId = "";

	public PushAsyncTask(Context context, String id) {
		super(context);

		this.mContext = context;
		mId = id;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		// params[0] must be a CallBack; it is stored before the request so the result can be
		// delivered afterwards.
		objCallBack = (CallBack) params[0];
		httpRequest.addParams("id", mId);
		return httpRequest
				.doPostRequest("http://app.example/push");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}
}
