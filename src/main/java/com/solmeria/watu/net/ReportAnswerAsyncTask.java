/*
 * Posts a single answer_id to the report endpoint and returns the reply map through doCallback.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

/**
 * 举报答案
 */
public class ReportAnswerAsyncTask extends HttpAsyncTask{
	private Context mContext;
	private String answerID;
	
	public ReportAnswerAsyncTask(Context context, String answerID) {
		super(context);
		this.mContext = context;
		this.answerID = answerID;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(mContext);
		// params[0] must be a CallBack: an empty argument list throws
		// ArrayIndexOutOfBoundsException and any other type throws ClassCastException.
		objCallBack = (CallBack) params[0];
		
		httpRequest.addParams("answer_id", answerID);
		
		return httpRequest.doPostRequest("http://api.quizapp.example/reportanswer");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>)result);
	}

}
