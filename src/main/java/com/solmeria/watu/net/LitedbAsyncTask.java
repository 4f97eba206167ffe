/*
 * Posts a database name as the dbname parameter over plain HTTP through HttpUtil.doPostRequest in
 * the background and hands the result map to the CallBack given as the first execute argument.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class LitedbAsyncTask extends HttpAsyncTask {

	private Context context = null;
	private String dbname = "";

	public LitedbAsyncTask(Context context, String dbname) {
		super(context);
		this.context = context;
		this.dbname = dbname;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		// The first execute argument must be a CallBack, or the cast throws before any request is
		// sent.
		objCallBack = (CallBack) params[0];
		httpRequest.addParams("dbname", dbname);
		return httpRequest
				.doPostRequest("http://app.example/litedb");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}

}
