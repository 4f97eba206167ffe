/*
 * Turns a search response into MainSingleinfoListItemBean objects held in the search list of the
 * MainQuestionListBean singleton, then tells the Handler the result. doCallBack optionally clears
 * that list and validates the body; on "success" equal to "1" it passes the "info" array to parse.
 * parse also builds nested LikeUserInfoBean and PointInfoBean lists for each item. No toast is
 * shown here; failure text travels in msg.obj for the receiver to display.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LikeUserInfoBean;
import com.solmeria.watu.bean.MainQuestionListBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.PointInfoBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.CallBack;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NSearchQuestionCallBack extends CallBack {
	private Context context;

	private Handler handler;

	private Message msg;
	
	/**
	 * When true, the shared list is emptied at the start of doCallBack; when false, new results
	 * are appended to those already stored.
	 */
	private boolean isClean;
	
	public NSearchQuestionCallBack(Context context, Handler handler, boolean isClean) {

		this.context = context;
		this.handler = handler;
		this.msg = new Message();
		this.isClean = isClean;
	}

	@Override
	public void doCallBack(Map<String, Object> data) {

		if (null != data && !data.isEmpty()) {
			
			// The clear happens for any non-empty data, before the timeout and success checks. So
			// with isClean true a failed or timed-out request also leaves the list empty.
			if (isClean) {
				
				MainQuestionListBean.getInstance().getMainSearchQuestionList().clear();
			}

			String strResponse = (String) data.get("content");

			if (null != strResponse && !strResponse.contains("timed out")) {

				try {

					JSONObject json = new JSONObject(strResponse);

					if (json.has("success")) {

						String code = json.getString("success");

						if ("1".equals(code)) {

							// Set before parsing. If "info" is not array text, the constructor
							// below throws, but what already holds the success code, so the
							// handler sees success with no new items.
							msg.what = Constants.Handler.SEARCH_QUESTION_SUCCESS;
							// Reading "info" as a string and re-parsing it works both when the
							// server sends a real array and when it sends a string holding array
							// text.
							JSONArray jsonArray = new JSONArray(json.getString("info"));
							parse(jsonArray);

						} else {

							msg.what = Constants.Handler.SEARCH_QUESTION_FAIL;
							// This exact info text becomes the localized no_more string in obj;
							// any other info text is passed through as sent.
							if ("没有数据".equals(json.getString("info"))) {
								
								msg.obj = context.getString(R.string.no_more);
								
							} else {
								
								msg.obj = json.getString("info");
							}
							
						}

					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			} else {

				// A null content, or one containing timed out, reports failure with the timeout
				// string as obj.
				msg.what = Constants.Handler.SEARCH_QUESTION_FAIL;
				msg.obj = context.getResources().getString(R.string.net_timeout);
			}

		}

		if (null != handler) {

			handler.sendMessage(msg);
		}
	}

	/**
	 * Appends one bean per element in array order, setting fields only for keys that are present.
	 * A JSONException anywhere, including in the nested arrays, ends the whole loop: earlier items
	 * stay in the list and the item being built is dropped.
	 */
	private void parse(JSONArray jsonArray) {

		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				MainSingleinfoListItemBean bean = new MainSingleinfoListItemBean();
				if (json.has("ctm")) {
					bean.setCreatTime(json.getString("ctm"));
				}
				if (json.has("cuser")) {
					bean.setCreator(json.getString("cuser"));
				}
				if (json.has("rinfoid")) {
					bean.setId(json.getString("rinfoid"));
				}
				if (json.has("question_type")) {
					bean.setQuestionType(json.getString("question_type"));
				}
				if (json.has("cuser_img")) {
					bean.setCreatorImg(json.getString("cuser_img"));
				}
				if (json.has("pinfoid")) {
					bean.setPicId(json.getString("pinfoid"));
				}
				if (json.has("readnum")) {
					bean.setReadNum(json.getString("readnum"));
				}
				if (json.has("likenum")) {
					bean.setLikeNum(json.getString("likenum"));
				}
				if (json.has("title")) {
					bean.setTitle(json.getString("title"));
				}
				if (json.has("title_img")) {
					bean.setTitleImg(json.getString("title_img"));
				}
				if (json.has("wt_num")) {
					bean.setPointNum(json.getString("wt_num"));
				}
				if (json.has("question_num")) {
					bean.setQuestionNum(json.getString("question_num"));
				}
				if (json.has("com_total")) {
					bean.setComNum(json.getString("com_total"));
				}
				if (json.has("question_status")) {
					bean.setQuestionStatus(json.getString("question_status"));
				}
				if (json.has("creat_user")) {
					bean.setCreatorId(json.getString("creat_user"));
				}
				if (json.has("img_width")) {
					bean.setImgWidth(json.getString("img_width"));
				}
				if (json.has("img_height")) {
					bean.setImgHeight(json.getString("img_height"));
				}
				// The raw like_user text is kept alongside the parsed list. Unlike "coor", it is
				// read with getJSONArray, so it must be a real JSON array and not a string holding
				// array text.
				if (json.has("like_user")) {
					bean.setLikeUserStr(json.getString("like_user"));
					JSONArray jsonArray2 = json.getJSONArray("like_user");
					for (int j = 0; j < jsonArray2.length(); j++) {
						JSONObject json2 = jsonArray2.getJSONObject(j);
						LikeUserInfoBean likeUserInfo = new LikeUserInfoBean();
						if (json2.has("cuser")) {
							likeUserInfo.cuser = json2.getString("cuser");
						}
						if (json2.has("cuser_img")) {
							likeUserInfo.cuserImg = json2.getString("cuser_img");
						}
						if (json2.has("creat_user")) {
							likeUserInfo.creatUser = json2.getString("creat_user");
						}
						// Entries keep array order; a like_user array of 3 objects adds 3 entries
						// to this bean's like list.
						bean.getLikeUser().add(likeUserInfo);
					}
				}
				// The raw coor text is stored too. It is re-parsed from its string form, so it may
				// arrive either as an array or as a string of array text.
				if (json.has("coor")) {
					bean.setCoorStr(json.getString("coor"));
					JSONArray jsonArray2 = new JSONArray(json.getString("coor"));
					for (int j = 0; j < jsonArray2.length(); j++) {
						JSONObject json2 = jsonArray2.getJSONObject(j);
						PointInfoBean pointInfo = new PointInfoBean();
						if (json2.has("zbx")) {
							pointInfo.setZbx(json2.getString("zbx"));
						}
						if (json2.has("zby")) {
							pointInfo.setZby(json2.getString("zby"));
						}
						if (json2.has("ico")) {
							pointInfo.setIco(json2.getString("ico"));
						}
						if (json2.has("ili")) {
							pointInfo.setIli(json2.getString("ili"));
						}
						if (json2.has("tli")) {
							pointInfo.setTli(json2.getString("tli"));
						}
						if (json2.has("per_zbx")) {
							pointInfo.setPerZbx(json2.getString("per_zbx"));
						}
						if (json2.has("per_zby")) {
							pointInfo.setPerZby(json2.getString("per_zby"));
						}
						if (json2.has("pic_url")) {
							pointInfo.setPicUrl(json2.getString("pic_url"));
						}
						if (json2.has("question_type")) {
							pointInfo.setQuestionType(json2.getString("question_type"));
						}
						if (json2.has("question_id")) {
							pointInfo.setQuestionId(json2.getString("question_id"));
						}
						if (json2.has("answer_num")) {
							pointInfo.setAnswerNum(json2.getString("answer_num"));
						}
						if (json2.has("gli")) {
							pointInfo.setGli(json2.getString("gli"));
						}
						if (json2.has("is_ref")) {
							pointInfo.setIsRef(json2.getString("is_ref"));
						}
						if (json2.has("refid")) {
							pointInfo.setRefId(json2.getString("refid"));
						}
						// All point values stay as strings, coordinates and per_ values included;
						// any numeric conversion is left to whoever reads the bean.
						bean.getCoor().add(pointInfo);
					}
				}
				// Reached only after both nested lists are filled, so an exception in either one
				// keeps this bean out of the shared list.
				MainQuestionListBean.getInstance().getMainSearchQuestionList().add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
