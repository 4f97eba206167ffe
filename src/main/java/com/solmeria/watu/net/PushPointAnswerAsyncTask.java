/*
 * Submits an answer for the item identified by rinfoid, linfoid and pinfoid, sending the userid
 * and token with it. The caller builds the task with every value and then starts it with a
 * CallBack as the first argument. doInBackground stores that callback in the inherited
 * objCallBack, adds the fields to an HttpUtil as form parameters and posts them. onPostExecute
 * hands the resulting map to doCallback.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

/**
 * 提交章节答案
 */
public class PushPointAnswerAsyncTask extends HttpAsyncTask{
	
	private Context mContext;
	private String userid;
	private String token;
	private String rinfoid;
	private String linfoid;
	private String pinfoid;
	private String answer;
	/**
	 * Only the eight-argument constructor sets this; with the seven-argument one it is still null
	 * when doInBackground adds it as answer_img.
	 */
	private String answerImg;
	
	public PushPointAnswerAsyncTask(Context context, String userid, 
			String token, String rinfoid, String linfoid,String pinfoid, String answer) {
		super(context);
		mContext = context;
		this.userid = userid;
		this.token = token;
		this.rinfoid = rinfoid;
		this.linfoid = linfoid;
		this.pinfoid = pinfoid;
		this.answer = answer;
	}
	
	public PushPointAnswerAsyncTask(Context context, String userid, 
			String token, String rinfoid, String linfoid,String pinfoid, String answer,String answerImg) {
		super(context);
		mContext = context;
		this.userid = userid;
		this.token = token;
		this.rinfoid = rinfoid;
		this.linfoid = linfoid;
		this.pinfoid = pinfoid;
		this.answer = answer;
		this.answerImg = answerImg;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		objCallBack = (CallBack) params[0];
		
		httpRequest.addParams("userid", userid);
		httpRequest.addParams("token", token);
		httpRequest.addParams("rinfoid", rinfoid);
		httpRequest.addParams("linfoid", linfoid);
		httpRequest.addParams("pinfoid", pinfoid);
		httpRequest.addParams("answer", answer);
		httpRequest.addParams("answer_img",answerImg);
		
		return httpRequest.doPostRequest("https://api.quizapp.example/pushpointanswer");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>)result);
	}

}
