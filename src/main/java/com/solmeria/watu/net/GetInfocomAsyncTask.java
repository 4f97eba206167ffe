/*
 * Posts a paged request for the comments of one info id, where pg and pz give the page and page
 * size as strings, and passes the response map to the CallBack given to execute.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class GetInfocomAsyncTask extends HttpAsyncTask {
	private Context context;
	private String infoid;
	private String pg;
	private String pz;

	public GetInfocomAsyncTask(Context context, String infoid, String pg, String pz) {
		super(context);
		this.context = context;
		this.infoid = infoid;
		this.pg = pg;
		this.pz = pz;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(context);
		// The callback is taken from the first execute argument and kept for doCallback after the
		// request.
		objCallBack = (CallBack) params[0];

		httpRequest.addParams("infoid", infoid);
		httpRequest.addParams("pg", pg);
		httpRequest.addParams("pz", pz);

		return httpRequest.doPostRequest("http://app.service.example/getinfocom");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}
}
