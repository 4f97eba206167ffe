/*
 * Uploads a new avatar. The Bitmap given to the constructor is converted to base64 inside
 * doInBackground and posted with the user id, token and file extension, and the response map goes
 * to the callback.
 */
package com.solmeria.watu.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.solmeria.watu.util.BitmapUtil;

import java.util.Map;

public class GetUseravatarAsyncTask extends HttpAsyncTask {

	private Context context;
	/** 传递的图片的Bitmap */
	private Bitmap bitmap;
	/** 用户ID */
	private String userid;
	/** base64过的图片数据 */
	private String img;
	/** 图片扩展名 */
	private String ext;
	/** 令牌值 */
	private String token;

	public GetUseravatarAsyncTask(Context context, String userid, String token,
			Bitmap bitmap, String ext) {
		super(context);
		this.context = context;
		this.userid = userid;
		this.token = token;
		this.bitmap = bitmap;
		this.ext = ext;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {

		HttpUtil mRequest = new HttpUtil(context);
		objCallBack = (CallBack) params[0];
		// Encoding happens here rather than in the constructor, so the Bitmap is only read when
		// the task runs and must not be recycled before then. img holds the encoded string only
		// for this request.
		img = new BitmapUtil().bitmapToBase64(bitmap);
		mRequest.addParams("userid", userid);
		mRequest.addParams("token", token);
		mRequest.addParams("img", img);
		mRequest.addParams("ext", ext);
		return mRequest.doPostRequest("https://app.service.example/useravatar");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}

}
