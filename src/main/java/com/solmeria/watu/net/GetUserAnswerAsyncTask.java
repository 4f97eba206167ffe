/*
 * Fetches one page of a user's answers, identified by user id and token, with page number pg and
 * page size pz, and passes the response map to the callback.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class GetUserAnswerAsyncTask extends HttpAsyncTask {
	private Context mContext;
	/** 用户ID */
	private String userid;
	/** 令牌值 */
	private String token;
	/** 页获取页码 */
	private String pg;
	/** 页获取每页条数 */
	private String pz;

	public GetUserAnswerAsyncTask(Context context, String userid, String token,
			String pg, String pz) {
		super(context);
		this.mContext = context;
		this.userid = userid;
		this.token = token;
		this.pg = pg;
		this.pz = pz;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil request = new HttpUtil(mContext);
		// The CallBack must be the first execute argument; it is saved before the post so
		// doCallback can reach it after the response.
		objCallBack = (CallBack) params[0];
		request.addParams("userid", userid);
		request.addParams("token", token);
		request.addParams("pg", pg);
		request.addParams("pz", pz);
		return request.doPostRequest("https://app.service.example/useranswer");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}

}
