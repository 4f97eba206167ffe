/*
 * Posts an id, a user id and a token as form parameters through HttpUtil.doPostRequest on a
 * background thread, then passes the resulting map to the CallBack given as the first execute
 * argument.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class LikeSingleAsyncTask extends HttpAsyncTask {

	private Context context = null;
	private String id = "";
	private String userId = "";
	private String token = "";

	public LikeSingleAsyncTask(Context context, String id, String userId, String token) {
		super(context);
		this.context = context;
		this.id = id;
		this.userId = userId;
		this.token = token;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		// params[0] must be a CallBack or the cast throws; it is stored in the inherited
		// objCallBack before the request runs.
		objCallBack = (CallBack) params[0];
		httpRequest.addParams("id", id);
		httpRequest.addParams("userid", userId);
		httpRequest.addParams("token", token);
		return httpRequest
				.doPostRequest("https://app.example/likesingle");
	}

	@Override
	protected void onPostExecute(Object result) {
		// The unchecked cast holds because doInBackground always returns doPostRequest's map.
		doCallback((Map<String, Object>) result);
	}
}
