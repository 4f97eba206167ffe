/*
 * Fetches tags with a bare post that carries no parameters; the only execute argument used is the
 * CallBack, which receives the response map.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class GetTagsAsyncTask extends HttpAsyncTask {

	private Context context;

	public GetTagsAsyncTask(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... param) {

		HttpUtil mRequest = new HttpUtil(context);
		objCallBack = (CallBack) param[0];
		return mRequest.doPostRequest("http://app.service.example/gettags");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}

}
