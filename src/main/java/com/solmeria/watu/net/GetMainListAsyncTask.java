/*
 * Posts a request for one page of the main list, where pg and pz give the page number and page
 * size as strings, and passes the response map to the CallBack given to execute.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class GetMainListAsyncTask extends HttpAsyncTask {
	private Context mContext;
	private String mPg;
	private String mPz;

	public GetMainListAsyncTask(Context context, String pg, String pz) {
		super(context);
		mContext = context;
		mPg = pg;
		mPz = pz;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		// The callback is taken from the first execute argument and kept for doCallback in
		// onPostExecute.
		objCallBack = (CallBack) params[0];
		httpRequest.addParams("pg", mPg);
		httpRequest.addParams("pz", mPz);
		return httpRequest.doPostRequest("http://app.service.example/list");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}
}
