/*
 * Turns a question-list reply into MainSingleinfoListItemBean entries, each carrying its like
 * users and coordinate points. Each entry is appended both to the shared MainQuestionListBean list
 * and to the SQLiteDBManager question table. The isClean flag given at construction decides
 * whether the cached page is replaced or extended. doCallBack picks success or failure from the
 * success field and puts the text to display into msg.obj on failure, while parse does the
 * per-item mapping. The Message is sent to the handler once the reply has been handled.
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
import com.solmeria.watu.db.SQLiteDBManager;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionInfoCallBack extends CallBack {
	private Context context;
	private Handler handler;
	private Message msg;
	/**
	 * When true, parse empties the in-memory list and the stored questions before adding new ones,
	 * and sets the list's num to "0".
	 */
	private boolean isClean = false;

	public QuestionInfoCallBack(Context context, Handler handler, boolean isClean) {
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
							msg.what = Constants.Handler.QUESTION_INFO_SUCCESS;
							// The info value is read as a string and parsed again as an array.
							// This accepts both a plain array and an array encoded as a string.
							JSONArray jsonArray = new JSONArray(jsonObject.getString("info"));
							parse(jsonArray);
						} else {
							// This exact server text is replaced by the local no_more string, so
							// both the toast and msg.obj show the app's own wording for an empty
							// page.
							if ("没有数据".equals(jsonObject.getString("info"))) {
								msg.obj = context.getString(R.string.no_more);
								WaTuUtils.showToast(context, context.getString(R.string.no_more));
							} else {
								msg.obj = jsonObject.getString("info");
								WaTuUtils.showToast(context, jsonObject.getString("info"));
							}
							// The fail code goes with the text already placed in msg.obj, so the
							// receiver can show why the load failed.
							msg.what = Constants.Handler.QUESTION_INFO_FAIL;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				WaTuUtils.showToast(context, context.getResources().getString(R.string.net_timeout));
				// A timeout here also sets the fail code and a message text, so the receiver can
				// tell it apart from success.
				msg.what = Constants.Handler.QUESTION_INFO_FAIL;
				msg.obj = context.getString(R.string.net_timeout);
			}
		}
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Builds one item bean per array entry, and absent keys leave the bean's defaults. Each item
	 * reaches the list and the database right after it is built, in array order. A JSONException
	 * midway therefore keeps the items before it in both stores and drops the rest.
	 */
	private void parse(JSONArray jsonArray) {
		try {
			// Clearing happens before the loop, so even an empty array wipes the cached list and
			// the stored questions.
			if (isClean) {
				MainQuestionListBean.getInstance().getMainQuestionList().clear();
				SQLiteDBManager.getInstance().delQuestion();
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				MainSingleinfoListItemBean mainSingleinfoListItemBean = new MainSingleinfoListItemBean();
				if (jsonObject.has("ctm")) {
					mainSingleinfoListItemBean.setCreatTime(jsonObject.getString("ctm"));
				}
				
				if (jsonObject.has("cuser")) {
					mainSingleinfoListItemBean.setCreator(jsonObject.getString("cuser"));
				}
				
				if (jsonObject.has("rinfoid")) {
					mainSingleinfoListItemBean.setId(jsonObject.getString("rinfoid"));
				}
				
				if (jsonObject.has("question_type")) {
					mainSingleinfoListItemBean.setQuestionType(jsonObject.getString("question_type"));
				}
				
				if (jsonObject.has("cuser_img")) {
					mainSingleinfoListItemBean.setCreatorImg(jsonObject.getString("cuser_img"));
				}
				
				if (jsonObject.has("pinfoid")) {
					mainSingleinfoListItemBean.setPicId(jsonObject.getString("pinfoid"));
				}
				
				// The same pinfoid value is stored a second time as linfoid.
				if(jsonObject.has("pinfoid")) {
					mainSingleinfoListItemBean.setLinfoid(jsonObject.getString("pinfoid"));
				}
				
				if (jsonObject.has("readnum")) {
					mainSingleinfoListItemBean.setReadNum(jsonObject.getString("readnum"));
				}
				
				if (jsonObject.has("likenum")) {
					mainSingleinfoListItemBean.setLikeNum(jsonObject.getString("likenum"));
				}
				
				if (jsonObject.has("title")) {
					mainSingleinfoListItemBean.setTitle(jsonObject.getString("title"));
				}
				
				if (jsonObject.has("title_img")) {
					mainSingleinfoListItemBean.setTitleImg(jsonObject.getString("title_img"));
				}
				
				if (jsonObject.has("wt_num")) {
					mainSingleinfoListItemBean.setPointNum(jsonObject.getString("wt_num"));
				}

				if (jsonObject.has("question_num")) {
					mainSingleinfoListItemBean.setQuestionNum(jsonObject.getString("question_num"));
				}

				if (jsonObject.has("com_total")) {
					mainSingleinfoListItemBean.setComNum(jsonObject.getString("com_total"));
				}
				if (jsonObject.has("question_status")) {
					mainSingleinfoListItemBean.setQuestionStatus(jsonObject.getString("question_status"));
				}

				if (jsonObject.has("creat_user")) {
					mainSingleinfoListItemBean.setCreatorId(jsonObject.getString("creat_user"));
				}

				if (jsonObject.has("img_width")) {
					mainSingleinfoListItemBean.setImgWidth(jsonObject.getString("img_width"));
				}

				if (jsonObject.has("img_height")) {
					mainSingleinfoListItemBean.setImgHeight(jsonObject.getString("img_height"));
				}

				if (jsonObject.has("like_user")) {
					// like_user is kept in two forms: as the item's raw string and as parsed
					// LikeUserInfoBean entries appended to getLikeUser() in array order.
					mainSingleinfoListItemBean.setLikeUserStr(jsonObject.getString("like_user"));
					JSONArray userArray = jsonObject.getJSONArray("like_user");
					for (int j = 0; j < userArray.length(); j++) {
						JSONObject likeJsonObject = userArray.getJSONObject(j);
						LikeUserInfoBean likeUserInfoBean = new LikeUserInfoBean();
						if (likeJsonObject.has("cuser")) {
							likeUserInfoBean.cuser = likeJsonObject.getString("cuser");
						}

						if (likeJsonObject.has("cuser_img")) {
							likeUserInfoBean.cuserImg = likeJsonObject.getString("cuser_img");
						}

						if (likeJsonObject.has("creat_user")) {
							likeUserInfoBean.creatUser = likeJsonObject.getString("creat_user");
						}

						mainSingleinfoListItemBean.getLikeUser().add(likeUserInfoBean);
					}
				}

				if (jsonObject.has("coor")) {
					mainSingleinfoListItemBean.setCoorStr(jsonObject.getString("coor"));
					// coor is stored as a raw string and then parsed again from that string. Each
					// object in it becomes one PointInfoBean, appended to getCoor() in array
					// order.
					JSONArray coorArray = new JSONArray(jsonObject.getString("coor"));
					for (int j = 0; j < coorArray.length(); j++) {
						JSONObject coorJsonObject = coorArray.getJSONObject(j);
						PointInfoBean pointInfoBean = new PointInfoBean();

						if (coorJsonObject.has("zbx")) {
							pointInfoBean.setZbx(coorJsonObject.getString("zbx"));
						}

						if (coorJsonObject.has("zby")) {
							pointInfoBean.setZby(coorJsonObject.getString("zby"));
						}

						if (coorJsonObject.has("ico")) {
							pointInfoBean.setIco(coorJsonObject.getString("ico"));
						}

						if (coorJsonObject.has("ili")) {
							pointInfoBean.setIli(coorJsonObject.getString("ili"));
						}
						
						if (coorJsonObject.has("tli")) {
							pointInfoBean.setTli(coorJsonObject.getString("tli"));
						}

						if (coorJsonObject.has("per_zbx")) {
							pointInfoBean.setPerZbx(coorJsonObject.getString("per_zbx"));
						}

						if (coorJsonObject.has("per_zby")) {
							pointInfoBean.setPerZby(coorJsonObject.getString("per_zby"));
						}

						if (coorJsonObject.has("pic_url")) {
							pointInfoBean.setPicUrl(coorJsonObject.getString("pic_url"));
						}

						if (coorJsonObject.has("question_type")) {
							pointInfoBean.setQuestionType(coorJsonObject.getString("question_type"));
						}

						if (coorJsonObject.has("question_id")) {
							pointInfoBean.setQuestionId(coorJsonObject.getString("question_id"));
						}

						if (coorJsonObject.has("answer_num")) {
							pointInfoBean.setAnswerNum(coorJsonObject.getString("answer_num"));
						}
						
						if (coorJsonObject.has("gli")) {
							pointInfoBean.setGli(coorJsonObject.getString("gli"));
						}
						
						if (coorJsonObject.has("is_ref")) {
							pointInfoBean.setIsRef(coorJsonObject.getString("is_ref"));
						}
						
						if (coorJsonObject.has("refid")) {
							pointInfoBean.setRefId(coorJsonObject.getString("refid"));
						}

						mainSingleinfoListItemBean.getCoor().add(pointInfoBean);
					}

				}
				MainQuestionListBean.getInstance().getMainQuestionList().add(mainSingleinfoListItemBean);
				// add question into db
				SQLiteDBManager.getInstance().addQuestion(mainSingleinfoListItemBean);
				// Inside the loop this runs once per item when isClean is set. With an empty
				// array, num is left unchanged.
				if (isClean) {
					MainQuestionListBean.getInstance().setNum("0");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
