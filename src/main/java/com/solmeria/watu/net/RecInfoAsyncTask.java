/*
 * Posts to recinfo with no form parameters at all. Its only input is the CallBack passed as the
 * first execute argument, which receives the response map through doCallback.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class RecInfoAsyncTask extends HttpAsyncTask{
	
	private Context mContext;
	
	public RecInfoAsyncTask(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		objCallBack = (CallBack) params[0];
		return httpRequest.doPostRequest("http://api.quizapp.example/recinfo");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>)result);
	}

}
