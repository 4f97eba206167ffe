/*
 * Converts the special-topic list reply into MainSpecialListItenmBean entries in the shared
 * MainSpecialListBean list. With isAddSpecial set it also saves them into DBManager's special
 * table. doCallBack applies the same checks as the other list callbacks: success sets
 * MAIN_GET_SPECIAL_LIST and parses info, while the fixed no-data text and other info become
 * toasts. parse clears the shared list only during a pull refresh. The handler message and the
 * list reset run after every reply.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.MainNewNumBerBean;
import com.solmeria.watu.bean.MainSpecialListBean;
import com.solmeria.watu.bean.MainSpecialListItenmBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.db.DBManager;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.util.LogUtil;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSpecialCallBack extends CallBack {

	private Context context;
	/**
	 * Its what field is set only on success, so on failure the handler sees the default code.
	 */
	private Message msg;
	private Handler handler;
	private XListView xListView;
	private boolean isAddSpecial = false;

	public GetSpecialCallBack(Context context, Handler handler,
			XListView xListView, boolean isAddSpecial) {
		this.context = context;
		this.handler = handler;
		this.xListView = xListView;
		this.isAddSpecial = isAddSpecial;
		msg = new Message();
	}

	@Override
	public void doCallBack(Map<String, Object> result) {
		if (result != null && !result.isEmpty()) {
			String content = (String) result.get("content");
			// A timed-out reply shows no toast here and goes straight to the handler message.
			if (content != null && !content.contains("timed out")) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.has("success")) {
						String success = jsonObject.getString("success");
						if ("1".equals(success)) {
							msg.what = Constants.HandlerNum.MAIN_GET_SPECIAL_LIST;
							JSONArray stringArray = new JSONArray(
									jsonObject.getString("info"));
							parse(stringArray);
						} else if ("没有数据".equals(jsonObject.getString("info"))) {
							WaTuUtils.showToast(context,
									context.getString(R.string.no_more));
						} else {
							WaTuUtils.showToast(context,
									jsonObject.getString("info"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (handler != null) {
			handler.sendMessage(msg);
		}
		new WaTuUtils().onReset(xListView);
	}

	private void parse(JSONArray stringArray) {
		try {
			// A refresh replaces the shared list, while a load-more appends to it.
			if (xListView.getRefreshState()) {
				MainSpecialListBean.getInstance().getMainSpecialList().clear();

			}
			if (isAddSpecial) {
				// Runs before the loop, so the stored table holds only this reply's items.
				DBManager.getInstance().delSpecial();
			}
			for (int i = 0; i < stringArray.length(); i++) {
				JSONObject jsonObject = stringArray.getJSONObject(i);
				MainSpecialListItenmBean mainSpecailListItenmBean = new MainSpecialListItenmBean();

				// Entries are flat: each field is copied only when its key exists, always as a
				// string, and there are no nested arrays.
				if (jsonObject.has("id")) {
					mainSpecailListItenmBean.setId(jsonObject.getString("id"));
				}
				if (jsonObject.has("title")) {
					mainSpecailListItenmBean.setTitle(jsonObject
							.getString("title"));
				}

				if (jsonObject.has("img")) {
					mainSpecailListItenmBean.setImgUrl(jsonObject
							.getString("img"));
				}

				if (jsonObject.has("likenum")) {
					mainSpecailListItenmBean.setLikeNum(jsonObject
							.getString("likenum"));
				}

				if (jsonObject.has("com_total")) {
					mainSpecailListItenmBean.setComTotal(jsonObject
							.getString("com_total"));
				}

				if (jsonObject.has("ctm")) {
					mainSpecailListItenmBean.setCtm(jsonObject
							.getString("ctm"));

				}
				if (jsonObject.has("readnum")) {
					mainSpecailListItenmBean.setReadNum(jsonObject
							.getString("readnum"));
				}
				if (jsonObject.has("img_num")) {
					LogUtil.e("", "pzpzpz img_num = " + jsonObject.getString("img_num"));
					mainSpecailListItenmBean.setImgNum(jsonObject
							.getString("img_num"));
				}

				// An item is appended only after all of its fields were read without error.
				MainSpecialListBean.getInstance().getMainSpecialList()
						.add(mainSpecailListItenmBean);
				if (isAddSpecial) {
					// Sets the new-special count to "0" once per saved item. An empty array leaves
					// it unchanged.
					MainNewNumBerBean.getInstance().setzNum("0");
					DBManager.getInstance().addSpecial(mainSpecailListItenmBean);
				}

			}
		} catch (JSONException e) {
			// An error stops the loop. Items already added stay, and msg.what keeps the success
			// code.
			e.printStackTrace();
		}
	}

}
