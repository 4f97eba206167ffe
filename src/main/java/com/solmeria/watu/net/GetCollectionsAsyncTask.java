/*
 * Posts a request for collected items by their ids string and passes the response map to the
 * CallBack that was given to execute.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class GetCollectionsAsyncTask extends HttpAsyncTask {
	private Context context;
	private String ids;

	public GetCollectionsAsyncTask(Context context, String ids) {
		super(context);
		this.context = context;
		this.ids = ids;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(context);
		objCallBack = (CallBack) params[0];

		// The ids go over as one string, in whatever form the caller built.
		httpRequest.addParams("ids", ids);

		return httpRequest.doPostRequest("http://app.service.example/getcollects");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}
}
