/*
 * Posts a comment. The user id and token, the target info id, the comment text com and the pid of
 * what is being commented on are sent unchanged, and the response map is passed to the callback.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class GetPushcomAsyncTask extends HttpAsyncTask {

	/** 上下文 */
	private Context context;
	/** 用户ID */
	private String userid;
	/** 令牌值 */
	private String token;
	/** 信息ID */
	private String infoid;
	/** 评论内容 */
	private String com;
	/** 被评论对象 */
	private String pid;

	/**
	 * 物图：评论接口
	 * 
	 * @param c
	 *            上下文
	 * @param userid
	 *            用户ID
	 * @param token
	 *            令牌值
	 * @param infoid
	 *            信息ID
	 * @param com
	 *            评论内容
	 * @param pid
	 *            被评论对象
	 */
	public GetPushcomAsyncTask(Context c, String userid, String token,
			String infoid, String com, String pid) {
		super(c);
		this.context = c;
		this.userid = userid;
		this.token = token;
		this.infoid = infoid;
		this.com = com;
		this.pid = pid;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... param) {
		HttpUtil request = new HttpUtil(context);
		// The first execute argument must be the CallBack; it is stored before posting so
		// doCallback can use it once the result arrives.
		objCallBack = (CallBack) param[0];
		request.addParams("userid", userid);
		request.addParams("token", token);
		request.addParams("infoid", infoid);
		request.addParams("com", com);
		request.addParams("pid", pid);

		return request.doPostRequest("https://app.service.example/pushcom");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}

}
