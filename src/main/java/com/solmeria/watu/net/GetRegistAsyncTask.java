/*
 * Registers an account by posting the mail address, nickname, password and repeated password, then
 * hands the response map to the callback.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class GetRegistAsyncTask extends HttpAsyncTask {

	private Context context;
	/** 邮箱 */
	private String usermail;
	/** 昵称 */
	private String regname;
	/** 密码 */
	private String pwd;
	/** 重复密码 */
	private String rpwd;

	public GetRegistAsyncTask(Context context, String usermail,
			String regname, String pwd, String rpwd) {
		super(context);
		this.context = context;
		this.usermail = usermail;
		this.regname = regname;
		this.pwd = pwd;
		this.rpwd = rpwd;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {

		HttpUtil mRequest = new HttpUtil(context);
		objCallBack = (CallBack) params[0];
		mRequest.addParams("usermail", usermail);
		mRequest.addParams("regname", regname);
		mRequest.addParams("pwd", pwd);
		// pwd and rpwd are both sent unchanged; nothing here compares them or checks them for null
		// or empty.
		mRequest.addParams("rpwd", rpwd);
		return mRequest.doPostRequest("https://app.service.example/reg");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}

}
