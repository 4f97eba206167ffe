/*
 * Posts pg and pz to the special endpoint exactly as the caller supplied them. The response map
 * goes back through the CallBack passed as the first execute argument.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

/**
 * 专题
 */
public class SpecialAsyncTask extends HttpAsyncTask{
	
	private String pg;
	private String pz;
	private Context context;
	
	public SpecialAsyncTask(Context context, String pg, String pz) {
		super(context);
		this.context = context;
		this.pg = pg;
		this.pz = pz;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(context);
		objCallBack = (CallBack) params[0];
		
		httpRequest.addParams("pg", pg);
		httpRequest.addParams("pz", pz);
		
		return httpRequest.doPostRequest("http://api.quizapp.example/special");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>)result);
	}


}
