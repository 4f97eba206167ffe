/*
 * Changes a user's password. The user id and token identify the user, the old, new and repeated
 * passwords are posted unchanged, and the response map is handed to the callback.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class GetUpUserPwdAsyncTask extends HttpAsyncTask {

	private Context context;
	/** 新密码 */
	private String npwd;
	/** 原密码 */
	private String opwd;
	/** 用户ID */
	private String userid;
	/** 重复密码 */
	private String rpwd;
	/** 令牌值 */
	private String token;

	/**
	 * Argument order is userid, token, old, new, repeat. Swapping opwd and npwd at a call site
	 * would still compile and would send the passwords reversed.
	 */
	public GetUpUserPwdAsyncTask(Context context, String userid, String token,
			String opwd, String npwd, String rpwd) {
		super(context);
		this.context = context;
		this.userid = userid;
		this.token = token;
		this.opwd = opwd;
		this.npwd = npwd;
		this.rpwd = rpwd;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {

		HttpUtil mRequest = new HttpUtil(context);
		objCallBack = (CallBack) params[0];

		mRequest.addParams("userid", userid);
		mRequest.addParams("token", token);
		mRequest.addParams("opwd", opwd);
		mRequest.addParams("npwd", npwd);
		mRequest.addParams("rpwd", rpwd);

		return mRequest.doPostRequest("https://app.service.example/upuserpwd");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}

}
