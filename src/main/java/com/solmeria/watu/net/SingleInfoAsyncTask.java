/*
 * Requests data with pg and pz and a numeric type that is sent as text, returning the response map
 * through the CallBack given as the first execute argument.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

/**
 * 单科
 * 提问：传3
 */
public class SingleInfoAsyncTask extends HttpAsyncTask{
	
	public static final int TYPE_QUESTION = 3;
	
	private String pg;
	private String pz;
	private Context context;
	/**
	 * Defaults to 0 when the three-argument constructor is used, so the request then carries type
	 * 0; passing TYPE_QUESTION makes it carry 3.
	 */
	private int type;
	public SingleInfoAsyncTask(Context context, String pg, String pz) {
		super(context);
		this.context = context;
		this.pg = pg;
		this.pz = pz;
	}
	
	public SingleInfoAsyncTask(Context context, String pg, String pz, int type) {
		super(context);
		this.context = context;
		this.pg = pg;
		this.pz = pz;
		this.type = type;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(context);
		objCallBack = (CallBack) params[0];
		
		httpRequest.addParams("pg", pg);
		httpRequest.addParams("pz", pz);
		// Concatenating with an empty string turns the int into its decimal text, for example 3
		// becomes "3".
		httpRequest.addParams("type", "" + type);
		
		return httpRequest.doPostRequest("http://api.quizapp.example/singleinfo");
	}


	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>)result);
	}


}
