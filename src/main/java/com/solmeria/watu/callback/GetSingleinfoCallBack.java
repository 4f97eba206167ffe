/*
 * Parses the server's single-info list into MainSingleinfoListItemBean objects kept in the shared
 * MainSingleinfoListBean list. When isAddSingle is set it also saves them into the local single
 * table. doCallBack checks the reply and the success flag, tags the message MAIN_GET_ALL_LIST on
 * success, and passes the info array to parse; other replies become toasts. parse clears the
 * shared list only during a pull refresh, so later pages append. The handler message and the list
 * reset follow every reply, whatever the outcome.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LikeUserInfoBean;
import com.solmeria.watu.bean.MainNewNumBerBean;
import com.solmeria.watu.bean.MainSingleinfoListBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.PointInfoBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.db.SQLiteDBManager;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.util.LogUtil;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSingleinfoCallBack extends CallBack {

	private Context context;
	/**
	 * One Message per callback instance. Its what field is set only on a successful reply.
	 */
	private Message msg;
	private Handler handler;
	private XListView xListView;
	/**
	 * When true, parse deletes the stored singles first and saves each parsed item.
	 */
	private boolean isAddSingle = false;

	public GetSingleinfoCallBack(Context context, Handler handler,
			XListView xListView, boolean isAddSingle) {
		this.context = context;
		this.handler = handler;
		this.xListView = xListView;
		this.isAddSingle = isAddSingle;
		msg = new Message();
	}

	@Override
	public void doCallBack(Map<String, Object> result) {
		// A null or empty result skips straight to the handler and the reset below.
		if (result != null && !result.isEmpty()) {
			String content = (String) result.get("content");
			// A reply containing "timed out" shows no toast here. The handler still receives a
			// message whose what was never set.
			if (content != null && !content.contains("timed out")) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.has("success")) {
						String success = jsonObject.getString("success");
						if ("1".equals(success)) {
							msg.what = Constants.HandlerNum.MAIN_GET_ALL_LIST;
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
		// Runs on every path. Receivers tell success from failure by msg.what.
		if (handler != null) {
			handler.sendMessage(msg);
		}
		new WaTuUtils().onReset(xListView);
	}

	private void parse(JSONArray stringArray) {
		try {
			// A refresh replaces the list, while a load-more appends to it.
			if (xListView.getRefreshState()) {
				MainSingleinfoListBean.getInstance().getMainSingleList()
						.clear();

			}
			if (isAddSingle) {
				// Cleared before the loop, so the table holds only the items from this reply.
				SQLiteDBManager.getInstance().delSingle();
			}
			for (int i = 0; i < stringArray.length(); i++) {
				JSONObject jsonObject = stringArray.getJSONObject(i);
				MainSingleinfoListItemBean mainSingleinfoListItemBean = new MainSingleinfoListItemBean();
				// Fields are copied only when their keys exist, and all of them are stored as
				// strings.
				if (jsonObject.has("ctm")) {
					mainSingleinfoListItemBean.setCreatTime(jsonObject
							.getString("ctm"));
				}
				if (jsonObject.has("cuser")) {
					mainSingleinfoListItemBean.setCreator(jsonObject
							.getString("cuser"));
				}
				if (jsonObject.has("rinfoid")) {
					mainSingleinfoListItemBean.setId(jsonObject
							.getString("rinfoid"));
				}
				if (jsonObject.has("question_type")) {
					mainSingleinfoListItemBean.setQuestionType(jsonObject
							.getString("question_type"));
				}
				if (jsonObject.has("cuser_img")) {
					mainSingleinfoListItemBean.setCreatorImg(jsonObject
							.getString("cuser_img"));
				}
				// pinfoid fills only picId here, so Linfoid keeps its default.
				if (jsonObject.has("pinfoid")) {
					mainSingleinfoListItemBean.setPicId(jsonObject
							.getString("pinfoid"));
				}
				if (jsonObject.has("readnum")) {
					mainSingleinfoListItemBean.setReadNum(jsonObject
							.getString("readnum"));
				}
				if (jsonObject.has("likenum")) {
					mainSingleinfoListItemBean.setLikeNum(jsonObject
							.getString("likenum"));
				}
				if (jsonObject.has("title")) {
					mainSingleinfoListItemBean.setTitle(jsonObject
							.getString("title"));
				}
				if (jsonObject.has("title_img")) {
					mainSingleinfoListItemBean.setTitleImg(jsonObject
							.getString("title_img"));
				}
				if (jsonObject.has("wt_num")) {
					mainSingleinfoListItemBean.setPointNum(jsonObject
							.getString("wt_num"));
				}
				if (jsonObject.has("question_num")) {
					mainSingleinfoListItemBean.setQuestionNum(jsonObject
							.getString("question_num"));
				}
				if (jsonObject.has("com_total")) {
					mainSingleinfoListItemBean.setComNum(jsonObject
							.getString("com_total"));
				}
				if (jsonObject.has("question_status")) {
					mainSingleinfoListItemBean.setQuestionStatus(jsonObject
							.getString("question_status"));
				}
				if (jsonObject.has("creat_user")) {
					mainSingleinfoListItemBean.setCreatorId(jsonObject
							.getString("creat_user"));
				}
				if (jsonObject.has("img_width")) {
					mainSingleinfoListItemBean.setImgWidth(jsonObject.getString("img_width"));
				}
				if(jsonObject.has("img_height")) {
					mainSingleinfoListItemBean.setImgHeight(jsonObject.getString("img_height"));
				}
				// Raw like_user text is kept alongside the parsed entries. A non-array value makes
				// getJSONArray throw and ends the loop.
				if (jsonObject.has("like_user")) {
					mainSingleinfoListItemBean.setLikeUserStr(jsonObject
							.getString("like_user"));
					JSONArray likeuserJA = jsonObject.getJSONArray("like_user");
					for (int j = 0; j < likeuserJA.length(); j++) {
						JSONObject likeuseJO = likeuserJA.getJSONObject(j);
						LikeUserInfoBean likeUserBean = new LikeUserInfoBean();
						if (likeuseJO.has("cuser"))
							likeUserBean.cuser = likeuseJO.getString("cuser");
						if (likeuseJO.has("cuser_img"))
							likeUserBean.cuserImg = likeuseJO
									.getString("cuser_img");
						if (likeuseJO.has("creat_user"))
							likeUserBean.creatUser = likeuseJO
									.getString("creat_user");
						mainSingleinfoListItemBean.getLikeUser()
								.add(likeUserBean);
					}
				}
				if (jsonObject.has("coor")) {
					mainSingleinfoListItemBean.setCoorStr(jsonObject
							.getString("coor"));
					LogUtil.e("", "coor : ---->" + jsonObject.getString("coor"));
					// An empty coor string skips point parsing and leaves the point list empty.
					// Non-empty text must still be a JSON array, or the outer catch ends the loop.
					if (!jsonObject.getString("coor").isEmpty()) {
						JSONArray coorJA = new JSONArray(
								jsonObject.getString("coor"));
						for (int k = 0; k < coorJA.length(); k++) {
							JSONObject coorJO = coorJA.getJSONObject(k);
							PointInfoBean pointInfoBean = new PointInfoBean();
							if (coorJO.has("zbx")) {
								pointInfoBean.setZbx(coorJO.getString("zbx"));
							}
							if (coorJO.has("zby")) {
								pointInfoBean.setZby(coorJO.getString("zby"));
							}
							if (coorJO.has("ico")) {
								pointInfoBean.setIco(coorJO.getString("ico"));
							}
							if (coorJO.has("ili")) {
								pointInfoBean.setIli(coorJO.getString("ili"));
							}
							if (coorJO.has("tli")) {
								pointInfoBean.setTli(coorJO.getString("tli"));
							}
							if (coorJO.has("per_zbx")) {
								pointInfoBean.setPerZbx(coorJO
										.getString("per_zbx"));
							}
							if (coorJO.has("per_zby")) {
								pointInfoBean.setPerZby(coorJO
										.getString("per_zby"));
							}
							if (coorJO.has("pic_url")) {
								pointInfoBean.setPicUrl(coorJO
										.getString("pic_url"));
							}
							// Point entries here do not read question_type, question_id or
							// answer_num, so those fields keep their defaults.
							if(coorJO.has("gli")) {
								pointInfoBean.setGli(coorJO.getString("gli"));
							}
							if (coorJO.has("is_ref")) {
								pointInfoBean.setIsRef(coorJO
										.getString("is_ref"));
							}
							if (coorJO.has("refid")) {
								pointInfoBean.setRefId(coorJO
										.getString("refid"));
							}
							mainSingleinfoListItemBean.getCoor()
									.add(pointInfoBean);
						}
					}

				}
				// An item is appended only once all of its fields parsed.
				MainSingleinfoListBean.getInstance().getMainSingleList()
						.add(mainSingleinfoListItemBean);
				if (isAddSingle) {
					// Sets the new-single count to "0" once per saved item. An empty array never
					// changes it.
					MainNewNumBerBean.getInstance().setdNum("0");
					SQLiteDBManager.getInstance().addSingle(
							mainSingleinfoListItemBean);
				}
			}
		} catch (JSONException e) {
			// A parse error stops at the failing item. Earlier items stay in the list and the
			// table, and msg.what still holds the success code.
			e.printStackTrace();
		}

	}

}
