/*
 * Posts an add-info report request for one id and passes the response map to the CallBack that was
 * given as the first execute argument.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class GetAddInfoReportAsyncTask extends HttpAsyncTask {
	private Context context;
	private String id;

	public GetAddInfoReportAsyncTask(Context context, String id) {
		super(context);
		this.context = context;
		this.id = id;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(context);
		// The callback is stored before the request runs so onPostExecute can pass the result to
		// it.
		objCallBack = (CallBack) params[0];

		httpRequest.addParams("id", id);

		return httpRequest.doPostRequest("http://app.service.example/addinforeport");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}
}
