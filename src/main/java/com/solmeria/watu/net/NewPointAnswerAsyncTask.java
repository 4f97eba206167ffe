/*
 * Posts pg, pz and three info ids as form parameters through HttpUtil.doPostRequest on a
 * background thread, then hands the result map to the CallBack given as the first execute
 * argument. The constructor takes pg and pz before the ids, so callers must follow that order.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class NewPointAnswerAsyncTask extends HttpAsyncTask {

	private Context mContext = null;
	private String rinfoid = "";
	private String linfoid = "";
	private String pinfoid = "";
	private String pg = "";
	private String pz = "";

	public NewPointAnswerAsyncTask(Context context, String pg, String pz, String rinfoid, String linfoid, String pinfoid) {
		super(context);

		this.mContext = context;
		this.rinfoid = rinfoid;
		this.linfoid = linfoid;
		this.pinfoid = pinfoid;
		this.pg = pg;
		this.pz = pz;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		// A fresh HttpUtil per run keeps queued parameters from carrying over between tasks;
		// mContext here is this class's own field.
		HttpUtil httpRequest = new HttpUtil(mContext);
		objCallBack = (CallBack) params[0];
		httpRequest.addParams("pg", pg);
		httpRequest.addParams("pz", pz);
		httpRequest.addParams("rinfoid", rinfoid);
		httpRequest.addParams("linfoid", linfoid);
		httpRequest.addParams("pinfoid", pinfoid);
		return httpRequest
				.doPostRequest("http://app.example/newpointanswer");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}
}
