/*
 * Base for background requests whose result is handed to a CallBack when done. doCallback does
 * nothing while objCallBack is null, so subclasses must assign it before onPostExecute runs.
 */
package com.solmeria.watu.net;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

/**
 * 网络请求任务基类: 子类在 doInBackground 中从 params[0] 取得回调并发出请求,
 * 在 onPostExecute (UI 线程) 中调用 doCallback 把结果交给回调.
 */
public abstract class HttpAsyncTask extends AsyncTask<Object, Void, Object> {

	protected Context mContext;
	protected CallBack objCallBack;

	public HttpAsyncTask(Context context) {
		mContext = context;
	}

	protected void doCallback(Map<String, Object> map) {
		if (objCallBack != null) {
			objCallBack.doCallBack(map);
		}
	}
}
