/*
 * Posts an adoption request with the user id, token, answer id and rinfo id, and passes the
 * response map to the caller's callback on the main thread.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class AdoptionAsyncTsk extends HttpAsyncTask {
	private Context mContext;
	private String userid;
	private String token;
	private String answerId;
	private String rinfoId;

	public AdoptionAsyncTsk(Context context, String userid, String token, String answerId, String rinfoId) {
		super(context);
		mContext = context;
		this.userid = userid;
		this.token = token;
		this.answerId = answerId;
		this.rinfoId = rinfoId;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		// The first execute argument must be a CallBack; it is stored in objCallBack, where
		// doCallback finds it after the request ends.
		objCallBack = (CallBack) params[0];
		httpRequest.addParams("userid", userid);
		httpRequest.addParams("token", token);
		httpRequest.addParams("answer_id", answerId);
		httpRequest.addParams("rinfo_id", rinfoId);
		return httpRequest.doPostRequest("https://app.service.example/adoption");
	}

	@Override
	protected void onPostExecute(Object result) {
		// onPostExecute runs on the main thread and receives the map that doInBackground returned.
		doCallback((Map<String, Object>) result);
	}
}
