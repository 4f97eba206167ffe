/*
 * Asks the server for the app's version number with a POST that carries no parameters, then hands
 * the response map to the CallBack given to execute.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class GetAppVersionAsyncTask extends HttpAsyncTask {
	private Context mContext;

	public GetAppVersionAsyncTask(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		// The only input is the callback in the first execute argument.
		objCallBack = (CallBack) params[0];
		return httpRequest.doPostRequest("http://app.service.example/getversionnum");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}
}
