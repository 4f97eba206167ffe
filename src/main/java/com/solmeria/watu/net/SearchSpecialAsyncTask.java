/*
 * Posts pg, pz and tag to the searchspecial endpoint; unlike SearchSingleAsyncTask it never sends
 * a type. The CallBack taken from the first execute argument receives the response map via
 * doCallback in onPostExecute.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

/**
 * 搜索专题
 */
public class SearchSpecialAsyncTask extends HttpAsyncTask{
	
	private String pg;
	private String pz;
	private String tag;
	private Context context;
	
	public SearchSpecialAsyncTask(Context context, String pg, String pz , String tag) {
		super(context);
		this.context = context;
		this.pg = pg;
		this.pz = pz;
		this.tag = tag;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(context);
		objCallBack = (CallBack) params[0];
		
		httpRequest.addParams("pg", pg);
		httpRequest.addParams("pz", pz);
		httpRequest.addParams("tag", tag);
		
		return httpRequest.doPostRequest("http://api.quizapp.example/searchspecial");

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>)result);
	}

}
