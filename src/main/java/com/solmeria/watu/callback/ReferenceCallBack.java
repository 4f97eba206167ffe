/*
 * Parses a reference-list reply into ReferenceInfoListItem entries appended to the
 * ReferenceInfoBean singleton list, clearing the list first when isClean is set. On success it
 * sends Constants.HandlerNum.REFERENCE. An empty-data reply shows the no_more string, other
 * failures show the server's info, and a timeout shows net_timeout. In those cases the Message
 * goes out without a code.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.ReferenceInfoBean;
import com.solmeria.watu.bean.ReferenceInfoListItem;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceCallBack extends CallBack {
	private Context context;
	private Handler handler;
	private Message msg;
	private boolean isClean;
	/**
	 * Set once the first rtype "2" item has been marked, and never reset. Across every parse made
	 * through this instance, only one such item gets showTitle, even after an isClean reload.
	 */
	private boolean isShow = false;

	public ReferenceCallBack(Context context, Handler handler, boolean isClean) {
		this.context = context;
		this.handler = handler;
		this.isClean = isClean;
		msg = new Message();
	}

	@Override
	public void doCallBack(Map<String, Object> params) {
		if (params != null && !params.isEmpty()) {
			String strResponse = (String) params.get("content");
			if (strResponse != null && !strResponse.contains("timed out")) {
				try {
					JSONObject jsonObject = new JSONObject(strResponse);
					if (jsonObject.has("success")) {
						String success = jsonObject.getString("success");
						if ("1".equals(success)) {
							// The code is set before parse, so a malformed info array still
							// reports success to the handler.
							msg.what = Constants.HandlerNum.REFERENCE;
							parse(jsonObject);
						} else if ("没有数据".equals(jsonObject.getString("info"))) {
							WaTuUtils.showToast(context, context.getString(R.string.no_more));
						} else {
							WaTuUtils.showToast(context, jsonObject.getString("info"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				WaTuUtils.showToast(context, context.getResources().getString(R.string.net_timeout));
			}
		}
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Builds one item per info entry in array order, and absent keys leave fields at their
	 * defaults.
	 */
	private void parse(JSONObject jsonObject) {
		try {
			if (isClean) {
				ReferenceInfoBean.getInstance().getInfo().clear();
			}
			
			// Unlike the has checks on item fields, a missing info key throws here, and the catch
			// below then skips the whole list.
			JSONArray infoArray = jsonObject.getJSONArray("info");
			int length = infoArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject infoObject = infoArray.getJSONObject(i);
				ReferenceInfoListItem referenceInfoListItem = new ReferenceInfoListItem();
				if (infoObject.has("rtype")) {
					referenceInfoListItem.rtype = infoObject.getString("rtype");
				}
				if (infoObject.has("rtitle")) {
					referenceInfoListItem.rtitle = infoObject.getString("rtitle");
				}
				if (infoObject.has("rimg")) {
					referenceInfoListItem.rimg = infoObject.getString("rimg");
				}
				if (infoObject.has("rprice")) {
					referenceInfoListItem.rprice = infoObject.getString("rprice");
				}
				if (infoObject.has("rlink")) {
					referenceInfoListItem.rlink = infoObject.getString("rlink");
				}
				// only the first item of type "2" shows the title
				if ("2".equals(referenceInfoListItem.rtype) && !isShow) {
					referenceInfoListItem.showTitle = "2";
					isShow = true;
				}
				ReferenceInfoBean.getInstance().getInfo().add(referenceInfoListItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
