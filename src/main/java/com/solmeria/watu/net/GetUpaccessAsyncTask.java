/*
 * Requests access data where the only parameter, name, is taken from WaTuUtils.getUMengChannel at
 * the moment the request runs.
 */
package com.solmeria.watu.net;

import android.content.Context;

import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

public class GetUpaccessAsyncTask extends HttpAsyncTask {

	private Context mContext;

	public GetUpaccessAsyncTask(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * The name argument is ignored, so both constructors behave the same and the posted name
	 * always comes from getUMengChannel.
	 */
	public GetUpaccessAsyncTask(Context context, String name) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil request = new HttpUtil(mContext);
		objCallBack = (CallBack) params[0];
		request.addParams("name", new WaTuUtils().getUMengChannel(mContext));
		return request.doPostRequest("http://app.service.example/getupaccess");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}

}
