/*
 * Uploads a Bitmap as text. doInBackground converts it with BitmapUtil.bitmapToBase64 and posts it
 * along with userid, token and image_type. The CallBack from the first execute argument receives
 * the response map through doCallback.
 */
package com.solmeria.watu.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.solmeria.watu.util.BitmapUtil;

import java.util.Map;

/**
 * 上传图片（Base64编码）
 */
public class UploadImageAsyncTask extends HttpAsyncTask{
	
	private String userid;
	private String token;
	private String imageType;
	private Bitmap bitmap;
	private Context context;
	
	public UploadImageAsyncTask(Context context, String userid, String token, String imageType, Bitmap bitmap) {
		super(context);
		this.context = context;
		this.userid = userid;
		this.token = token;
		this.imageType = imageType;
		this.bitmap = bitmap;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		HttpUtil httpRequest = new HttpUtil(context);
		objCallBack = (CallBack) params[0];
		
		// The encoding happens here rather than in the constructor, so the task holds the Bitmap
		// until it runs and the conversion is part of the request work.
		String image = new BitmapUtil().bitmapToBase64(bitmap);
		
		httpRequest.addParams("userid", userid);
		httpRequest.addParams("token", token);
		httpRequest.addParams("image_type", imageType);
		httpRequest.addParams("image", image);
		
		return httpRequest.doPostRequest("https://api.quizapp.example/uploadimage");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>)result);
	}

}
