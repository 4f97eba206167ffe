/*
 * Posts a paged detail request for one picture id, where pg and pz give the page and page size as
 * strings, and passes the response map to the CallBack given to execute.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class GetPicDetailInfoAsyncTask extends HttpAsyncTask {
	private Context mContext;
	private String mId;
	private String mPg;
	private String mPz;

	public GetPicDetailInfoAsyncTask(Context context, String id, String pg, String pz) {
		super(context);
		mContext = context;
		mId = id;
		mPg = pg;
		mPz = pz;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		// The first execute argument must be a CallBack; it is kept so onPostExecute can pass the
		// map to it.
		objCallBack = (CallBack) params[0];
		httpRequest.addParams("id", mId);
		httpRequest.addParams("pg", mPg);
		httpRequest.addParams("pz", mPz);
		return httpRequest.doPostRequest("http://app.service.example/info");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}
}
