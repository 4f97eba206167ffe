/*
 * Requests one page of answers by posting the page number pg, the page size pz and the three ids
 * rinfoid, linfoid and pinfoid, then hands the returned map to the callback.
 */
package com.solmeria.watu.net;

import android.content.Context;

import java.util.Map;

public class GetPointAnswerAsyncTask extends HttpAsyncTask {

	private Context mContext;
	private String linfoid;
	private String rinfoid;
	private String pinfoid;
	private String pg;
	private String pz;

	public GetPointAnswerAsyncTask(Context context, String pg, String pz,
			String rinfoid, String linfoid, String pinfoid) {
		super(context);
		mContext = context;
		this.rinfoid = rinfoid;
		this.linfoid = linfoid;
		this.pinfoid = pinfoid;
		this.pg = pg;
		this.pz = pz;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil mRequest = new HttpUtil(mContext);
		// The caller must pass a CallBack as the first execute argument; it is stored before the
		// request so doCallback can reach it when the result arrives.
		objCallBack = (CallBack) params[0];
		mRequest.addParams("pg", pg);
		mRequest.addParams("pz", pz);
		mRequest.addParams("rinfoid", rinfoid);
		mRequest.addParams("linfoid", linfoid);
		mRequest.addParams("pinfoid", pinfoid);
		return mRequest.doPostRequest("http://app.service.example/getpointanswer");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}

}
