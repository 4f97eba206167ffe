/*
 * Turns the server's question-list reply into MainSingleinfoListItemBean objects held in the
 * shared MainQuestionListBean list, and can also copy them into the local question table.
 * doCallBack checks the raw reply text and the success flag. On success it sets the handler code
 * and passes the info array to parse; any other reply becomes a toast. parse clears the shared
 * list only when the XListView is refreshing, so a load-more appends to it. Whatever the outcome,
 * the same Message goes to the handler when one was given, and onReset receives the list view.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LikeUserInfoBean;
import com.solmeria.watu.bean.MainNewNumBerBean;
import com.solmeria.watu.bean.MainQuestionListBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.PointInfoBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.db.SQLiteDBManager;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the question list reply. It fills the shared MainQuestionListBean list and, when
 * isAddQuestion is set, also stores each item in the local question table.
 */
public class GetQuestioninfoCallBack extends CallBack {

	private Context context;
	/**
	 * Created once in the constructor. Its what field is set only on success, so every other path
	 * delivers the Message's default code.
	 */
	private Message msg;
	private Handler handler;
	private XListView xListView;
	/**
	 * When true, parse deletes the stored questions before the loop and saves each parsed item, so
	 * the table ends up with this reply's items.
	 */
	private boolean isAddQuestion = false;

	public GetQuestioninfoCallBack(Context context, Handler handler,
			XListView xListView, boolean isAddQuestion) {
		this.context = context;
		this.handler = handler;
		this.xListView = xListView;
		this.isAddQuestion = isAddQuestion;
		msg = new Message();
	}

	@Override
	public void doCallBack(Map<String, Object> result) {
		// A null or empty result skips parsing but still reaches the handler message and the reset
		// below.
		if (result != null && !result.isEmpty()) {
			String content = (String) result.get("content");
			// Reply text containing "timed out" is treated as a network timeout and is not parsed
			// as JSON.
			if (content != null && !content.contains("timed out")) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					// A body with no success key does nothing here: no toast is shown and msg.what
					// stays unset.
					if (jsonObject.has("success")) {
						String success = jsonObject.getString("success");
						if ("1".equals(success)) {
							msg.what = Constants.HandlerNum.MAIN_GET_QUESTION_LIST;
							// info is read as a string and parsed again, so it must hold JSON
							// array text. Any other value throws and is caught below.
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
			} else {
				WaTuUtils.showToast(context,
						context.getResources().getString(R.string.net_timeout));
			}
		}
		// Runs on success and on every failure path, so the receiver always learns the call ended.
		// It has to tell the outcomes apart by msg.what.
		if (handler != null) {
			handler.sendMessage(msg);
		}
		// Runs after the message is queued, whether or not parsing happened.
		new WaTuUtils().onReset(xListView);
	}

	private void parse(JSONArray stringArray) {
		try {
			// A pull refresh replaces the shared list. Otherwise the new items are appended after
			// the existing ones.
			if (xListView.getRefreshState()) {
				MainQuestionListBean.getInstance().getMainQuestionList()
						.clear();

			}
			if (isAddQuestion) {
				// Runs before the loop, so with isAddQuestion the table keeps nothing from earlier
				// pages.
				SQLiteDBManager.getInstance().delQuestion();
			}
			for (int i = 0; i < stringArray.length(); i++) {
				JSONObject jsonObject = stringArray.getJSONObject(i);
				MainSingleinfoListItemBean mainSingleinfoListItemBean = new MainSingleinfoListItemBean();

				// Each field is copied only when its key is present, otherwise the bean's default
				// stays. Every value, numeric counts included, is read with getString and stored
				// as text.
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
				// The same pinfoid value also fills Linfoid.
				if (jsonObject.has("pinfoid")) {
					mainSingleinfoListItemBean.setLinfoid(jsonObject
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
				// like_user is kept both as raw text and as parsed LikeUserInfoBean entries.
				// getJSONArray throws if the value is not an array, which ends the whole parse
				// loop.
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
				// coor is stored as raw text and then parsed again. An empty or non-array string
				// makes new JSONArray throw, which exits the loop through the outer catch. Items
				// appended before that point stay in the list.
				if (jsonObject.has("coor")) {
					mainSingleinfoListItemBean.setCoorStr(jsonObject
							.getString("coor"));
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
						if (coorJO.has("question_type")) {
							pointInfoBean.setQuestionType(coorJO.getString("question_type"));
						}
						if (coorJO.has("question_id")) {
							pointInfoBean.setQuestionId(coorJO.getString("question_id"));
						}
						if(coorJO.has("answer_num")) {
							pointInfoBean.setAnswerNum(coorJO.getString("answer_num"));
						}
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

				// An item is appended only after all of its fields parsed without error. An
				// exception part way through drops the item.
				MainQuestionListBean.getInstance().getMainQuestionList()
						.add(mainSingleinfoListItemBean);
				if (isAddQuestion) {
					// Sets the new-question count to "0" once for each stored item. Repeated calls
					// leave the same value, and an empty array never touches the count.
					MainNewNumBerBean.getInstance().setqNum("0");
					SQLiteDBManager.getInstance().addQuestion(
							mainSingleinfoListItemBean);
				}
			}
		} catch (JSONException e) {
			// A parse error stops the loop, but msg.what was already set to the success code, so
			// the handler still receives MAIN_GET_QUESTION_LIST with the partial list.
			e.printStackTrace();
		}

	}

}
