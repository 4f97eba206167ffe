/*
 * Posts userid and token together with pg and pz to the userquestion endpoint. doInBackground
 * reads the CallBack from the first execute argument and returns the response map, which
 * onPostExecute forwards to doCallback. All four values are fixed when the task is built.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

/**
 * 我的问题用户个人中心里面我的问题接口
 */

public class UserQuestionAsyncTask extends HttpAsyncTask{
	
	private Context mContext;
	private String userid;
	private String token;
	private String pg;
	private String pz;
	
	public UserQuestionAsyncTask(Context context, String userid, 
			String token, String pg,String pz) {
		super(context);
		mContext = context;
		this.userid = userid;
		this.token = token;
		this.pg = pg;
		this.pz = pz;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		objCallBack = (CallBack) params[0];
		
		httpRequest.addParams("userid", userid);
		httpRequest.addParams("token", token);
		httpRequest.addParams("pg", pg);
		httpRequest.addParams("pz", pz);

		return httpRequest.doPostRequest("https://api.quizapp.example/userquestion");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>)result);
	}

}
