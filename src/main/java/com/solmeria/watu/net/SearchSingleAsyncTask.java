/*
 * Posts a search with pg, pz and tag, plus an optional type. The response map reaches the callback
 * given as the first execute argument.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

/**
 * 搜索单科
 */
public class SearchSingleAsyncTask extends HttpAsyncTask{
	
	private String pg;
	private String pz;
	private String tag;
	private Context context;
	/**
	 * Only the five-argument constructor sets this; the four-argument one leaves it null, yet it
	 * is still added as the type parameter.
	 */
	private String type;
	
	public SearchSingleAsyncTask(Context context, String pg, String pz , String tag) {
		super(context);
		this.context = context;
		this.pg = pg;
		this.pz = pz;
		this.tag = tag;
	}
	
	public SearchSingleAsyncTask(Context context, String pg, String pz , String tag, String type) {
		super(context);
		this.context = context;
		this.pg = pg;
		this.pz = pz;
		this.tag = tag;
		this.type = type;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(context);
		objCallBack = (CallBack) params[0];
		
		httpRequest.addParams("pg", pg);
		httpRequest.addParams("pz", pz);
		httpRequest.addParams("tag", tag);
		httpRequest.addParams("type", type);
		
		return httpRequest.doPostRequest("http://api.quizapp.example/searchsing");
	}


	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>)result);
	}


}
