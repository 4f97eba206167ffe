package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.CreatWatuInfoBean;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.LogUtil;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the uploaded image path into the point of CreatWatuInfoBean whose tag is id.
 */
public class UploadImageCallBack extends CallBack{
	private Context context;
	private Handler handler;
	private Message msg;
	private int id;
	
	public UploadImageCallBack(Context ctx, Handler handler, int id) {
		this.context = ctx;
		this.handler = handler;
		this.id = id;
		this.msg = new Message();
	}
	
	@Override
	public void doCallBack(Map<String, Object> response) {
		if (response != null && !response.isEmpty()) {
			String strResponse = (String) response.get("content");
			LogUtil.e("", "up load : "+ strResponse);
			if (strResponse != null && !strResponse.contains("timed out")) {
				try {
					JSONObject object = new JSONObject(strResponse);
					if (object.has("success")) {
						String success = object.getString("success");
						// A reply with another "success" value shows its info and reports 33.
						if ("1".equals(success)) {
							msg.what = 32;
							CreatWatuInfoBean.PointInfo bean = CreatWatuInfoBean.getInstance().getPointInfo(id);
							// keep only the path relative to the image host
							bean.picUrl = object.getString("info").replaceAll("http://images.example", "");
						} else {
							msg.what = 33;
							WaTuUtils.showToast(context, object.getString("info"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				msg.what = 33;
				WaTuUtils.showToast(context, context.getResources().getString(R.string.net_timeout));
			}
		} else {
			// A null or empty response reports 33 without a toast.
			msg.what = 33;
		}
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}
}
