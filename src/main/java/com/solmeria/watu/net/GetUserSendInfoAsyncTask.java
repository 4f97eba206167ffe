/*
 * Fetches one page of data for a user, using the user's id and token with page number pg and page
 * size pz, and hands the response map to the callback.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class GetUserSendInfoAsyncTask extends HttpAsyncTask {

	private Context context;
	/** 用户ID */
	private String userId;
	/** 令牌值 */
	private String token;
	/** 页获取页码 */
	private String pg;
	/** 页获取每页条数 */
	private String pz;

	public GetUserSendInfoAsyncTask(Context context, String userId,
			String token, String pg, String pz) {
		super(context);
		this.context = context;
		this.token = token;
		this.userId = userId;
		this.pg = pg;
		this.pz = pz;

	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {

		HttpUtil mRequest = new HttpUtil(context);
		objCallBack = (CallBack) params[0];
		mRequest.addParams("token", token);
		// The field userId is sent under the lower-case key userid, the name the other tasks use
		// for the same value.
		mRequest.addParams("userid", userId);
		mRequest.addParams("pg", pg);
		mRequest.addParams("pz", pz);
		return mRequest.doPostRequest("https://app.service.example/getuserinfo");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}

}
