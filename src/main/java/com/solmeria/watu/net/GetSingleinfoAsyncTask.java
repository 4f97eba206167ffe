/*
 * Fetches one page of entries by page number pg and page size pz, optionally filtered by a type,
 * and passes the response map to the callback.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class GetSingleinfoAsyncTask extends HttpAsyncTask {

	private Context context;
	/** 页获取页码 */
	private String pg;
	/** 页获取每页条数 */
	private String pz;
	/** 类型 */
	private String type;

	/**
	 * Leaves type null, and doInBackground still passes that null to addParams as the type
	 * parameter.
	 */
	public GetSingleinfoAsyncTask(Context context, String pg, String pz) {
		super(context);
		this.context = context;
		this.pg = pg;
		this.pz = pz;
	}
	
	public GetSingleinfoAsyncTask(Context context, String pg, String pz,String type) {
		super(context);
		this.context = context;
		this.pg = pg;
		this.pz = pz;
		this.type = type;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil mRequest = new HttpUtil(context);
		objCallBack = (CallBack) params[0];
		mRequest.addParams("pg", pg);
		mRequest.addParams("pz", pz);
		mRequest.addParams("type", type);
		return mRequest.doPostRequest("http://app.service.example/singleinfo");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}

}
