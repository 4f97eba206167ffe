package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LikeUserInfoBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.MyCollectionsListBean;
import com.solmeria.watu.bean.PointInfoBean;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the user's own posts into the MyCollectionsListBean singleton list. The handler gets what
 * 26 on success, and what 50 with a text in obj on failure or timeout. A null or empty map, a
 * missing "success" or bad JSON sends what 0.
 */
public class GetMySendInfoCallBack extends CallBack {
	private Context context;
	private Handler handler;
	private boolean isClean;
	private Message msg;
	/**
	 * This must not be null: doCallBack uses it on every path.
	 */
	private MyProgressDialog myProgressDialog;

	public GetMySendInfoCallBack(Context context, Handler handler,
			boolean isClean, MyProgressDialog myProgressDialog) {
		this.context = context;
		this.handler = handler;
		this.isClean = isClean;
		this.myProgressDialog = myProgressDialog;
		msg = new Message();
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		if (null != map && !map.isEmpty()) {
			String content = (String) map.get("content");
			if (null != content && !content.contains("timed out")) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.has("success")) {
						String success = jsonObject.getString("success");
						if ("1".equals(success)) {
							// This is set before "info" is parsed. An info that is not a JSON
							// array still reports 26, with the list untouched.
							msg.what = 26;
							// getString returns the text of a JSON array, so "info" may be a real
							// array or a string holding one.
							JSONArray jsonArray = new JSONArray(
									jsonObject.getString("info"));
							parse(jsonArray);
						} else {
							msg.what = 50;
							// The server's no-data text is replaced by the local no_more string,
							// both in the toast and in obj.
							if ("没有数据".equals(jsonObject.getString("info"))) {
								msg.obj = context.getString(R.string.no_more);
								WaTuUtils.showToast(context,
										context.getString(R.string.no_more));
							} else {
								msg.obj = jsonObject.getString("info");
								WaTuUtils.showToast(context,
										jsonObject.getString("info"));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				msg.what = 50;
				msg.obj = context.getResources().getString(R.string.net_timeout);
				WaTuUtils.showToast(context,
						context.getResources().getString(R.string.net_timeout));
			}
		}
		// The dialog is closed before the message is sent, whatever the outcome.
		if (myProgressDialog.isShowing()) {
			myProgressDialog.cancelDialog();
		}
		if (null != handler) {
			handler.sendMessage(msg);
		}

	}

	/**
	 * 解析json 对象 MainSingleinfoListItemBean
	 */
	private void parse(JSONArray jsonArray) {
		try {
			// isClean true means a fresh load, so the list is cleared first. false appends to what is
			// already there.
			if (isClean) {
				MyCollectionsListBean.getInstance().getMainSingleList().clear();
			}
			// A JSONException stops the loop. Items added so far stay in the list, and the caller
			// still gets what 26.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				MainSingleinfoListItemBean mainSingleinfoListItemBean = new MainSingleinfoListItemBean();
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
					mainSingleinfoListItemBean
							.setQuestionStatus(jsonObject
									.getString("question_status"));
				}
				if (jsonObject.has("creat_user")) {
					mainSingleinfoListItemBean.setCreatorId(jsonObject
							.getString("creat_user"));
				}
				if (jsonObject.has("img_width")) {
					mainSingleinfoListItemBean.setImgWidth(jsonObject
							.getString("img_width"));
				}
				if (jsonObject.has("img_height")) {
					mainSingleinfoListItemBean.setImgHeight(jsonObject
							.getString("img_height"));
				}
				// like_user is kept as raw text and also parsed. getJSONArray needs a real array,
				// so a string value here throws and ends the whole parse.
				if (jsonObject.has("like_user")) {
					mainSingleinfoListItemBean.setLikeUserStr(jsonObject
							.getString("like_user"));
					JSONArray arraylikeUser = jsonObject
							.getJSONArray("like_user");
					for (int j = 0; j < arraylikeUser.length(); j++) {
						JSONObject objectlikeUser = arraylikeUser
								.getJSONObject(j);
						LikeUserInfoBean likeUserInfoBean = new LikeUserInfoBean();

						if (objectlikeUser.has("cuser")) {
							likeUserInfoBean.cuser = objectlikeUser
									.getString("cuser");
						}
						if (objectlikeUser.has("cuser_img")) {
							likeUserInfoBean.cuserImg = objectlikeUser
									.getString("cuser_img");
						}
						if (objectlikeUser.has("creat_user")) {
							likeUserInfoBean.creatUser = objectlikeUser
									.getString("creat_user");
						}
						mainSingleinfoListItemBean.getLikeUser().add(
								likeUserInfoBean);
					}
				}
				// Unlike like_user, coor goes through getString, so either an array or a string
				// holding one is accepted.
				if (jsonObject.has("coor")) {
					JSONArray arrayCoor = new JSONArray(
							jsonObject.getString("coor"));

					for (int j = 0; j < arrayCoor.length(); j++) {
						JSONObject objectCoor = arrayCoor.getJSONObject(j);
						PointInfoBean pointInfoBean = new PointInfoBean();
						if (objectCoor.has("zbx")) {
							pointInfoBean.setZbx(objectCoor.getString("zbx"));
						}
						if (objectCoor.has("zby")) {
							pointInfoBean.setZby(objectCoor.getString("zby"));
						}
						if (objectCoor.has("ico")) {
							pointInfoBean.setIco(objectCoor.getString("ico"));
						}
						if (objectCoor.has("ili")) {
							pointInfoBean.setIli(objectCoor.getString("ili"));
						}
						if (objectCoor.has("tli")) {
							pointInfoBean.setTli(objectCoor.getString("tli"));
						}
						if (objectCoor.has("per_zbx")) {
							pointInfoBean.setPerZbx(objectCoor
									.getString("per_zbx"));
						}
						if (objectCoor.has("per_zby")) {
							pointInfoBean.setPerZby(objectCoor
									.getString("per_zby"));
						}
						if (objectCoor.has("pic_url")) {
							pointInfoBean.setPicUrl(objectCoor
									.getString("pic_url"));
						}
						if (objectCoor.has("question_type")) {
							pointInfoBean.setQuestionType(objectCoor
									.getString("question_type"));
						}
						if (objectCoor.has("question_id")) {
							pointInfoBean.setQuestionId(objectCoor
									.getString("question_id"));
						}
						if (objectCoor.has("answer_num")) {
							pointInfoBean.setAnswerNum(objectCoor
									.getString("answer_num"));
						}
						if (objectCoor.has("gli")) {
							pointInfoBean.setGli(objectCoor.getString("gli"));
						}
						if (objectCoor.has("is_ref")) {
							pointInfoBean.setIsRef(objectCoor
									.getString("is_ref"));
						}
						if (objectCoor.has("refid")) {
							pointInfoBean.setRefId(objectCoor.getString("refid"));
						}
						mainSingleinfoListItemBean.getCoor().add(pointInfoBean);
					}
				}
				// An item is added only after all its fields parse. One that fails is dropped.
				MyCollectionsListBean.getInstance().getMainSingleList()
						.add(mainSingleinfoListItemBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
