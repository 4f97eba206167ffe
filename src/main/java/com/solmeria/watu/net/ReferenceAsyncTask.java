/*
 * Requests data for the item identified by rinfoid, linfoid and pinfoid, sending pz and pg with
 * it. The constructor captures the values and they are sent unchanged as strings. doInBackground
 * stores the CallBack from the first execute argument, posts the five parameters and returns the
 * map, and onPostExecute passes it to doCallback.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

/**
 * 标签
 */
public class ReferenceAsyncTask extends HttpAsyncTask{
	private Context mContext;
	private String rinfoid;
	private String linfoid;
	private String pinfoid;
	private String pz;
	private String pg;
	
	public ReferenceAsyncTask(Context context, String rinfoid, String linfoid, String pinfoid, String pz, String pg) {
		super(context);
		this.mContext = context;
		this.rinfoid = rinfoid;
		this.linfoid = linfoid;
		this.pinfoid = pinfoid;
		this.pz = pz;
		this.pg = pg;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		objCallBack = (CallBack) params[0];
		
		httpRequest.addParams("rinfoid", rinfoid);
		httpRequest.addParams("linfoid", linfoid);
		httpRequest.addParams("pinfoid", pinfoid);
		httpRequest.addParams("pz", pz);
		httpRequest.addParams("pg", pg);
		
		return httpRequest.doPostRequest("http://api.quizapp.example/reference");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>)result);
	}
}
