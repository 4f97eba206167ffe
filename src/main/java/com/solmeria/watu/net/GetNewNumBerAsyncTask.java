/*
 * Posts the zid and did values to the new-number endpoint and passes the response map to the
 * CallBack that was given to execute.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class GetNewNumBerAsyncTask extends HttpAsyncTask {
	private Context context;
	private String zid;
	private String did;

	public GetNewNumBerAsyncTask(Context context, String zid, String did) {
		super(context);
		this.context = context;
		this.zid = zid;
		this.did = did;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(context);
		// The callback is taken from the first execute argument and stored for doCallback on the
		// main thread.
		objCallBack = (CallBack) params[0];

		httpRequest.addParams("zid", zid);
		httpRequest.addParams("did", did);

		return httpRequest.doPostRequest("http://app.service.example/newnumber");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}
}
